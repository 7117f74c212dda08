/*
 * Builds the text in the map's iteration order, so the output order follows the map type the
 * caller passes.
 */
package com.qihoo.gamecenter.sdk.common.hosts;

import java.net.URLEncoder;
import java.util.Map;

/**
 * A form body or query from a map: "key=value&...", UTF-8 %-encoded.
 */
public class ParamEncoder {

    public static String encode(Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                // The separator goes before every entry but the first: {a=1, b=x y} gives
                // "a=1&b=x+y".
                if (text.length() > 0) {
                    text.append('&');
                }
                // String.valueOf turns a null value into the text "null".
                text.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not reached in
            // practice.
            throw new RuntimeException(e);
        }
        return text.toString();
    }
}
