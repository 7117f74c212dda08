/*
 * Parses the host table server's reply into two status codes and the data as text; isSuccess needs
 * both codes to be 0.
 */
package com.qihoo.gamecenter.sdk.common.hosts;

import org.json.JSONObject;

/**
 * The host table server's answer: {"error_code":0,"content":{"errno":0,"data":{host table}}}.
 */
public class HostsResponse {
    /**
     * Both codes start at -1, so a reply that fails to parse or lacks the fields is unsuccessful.
     */
    private int errorCode = -1;
    private int errNo = -1;
    private String data;

    public static HostsResponse parse(String text) {
        HostsResponse response = new HostsResponse();
        try {
            JSONObject json = new JSONObject(text);
            response.errorCode = json.optInt("error_code", -1);
            JSONObject content = json.optJSONObject("content");
            if (content != null) {
                response.errNo = content.optInt("errno", -1);
                Object data = content.opt("data");
                // The data object or array is kept as its JSON text; missing data stays null even
                // when both codes are 0.
                response.data = data == null ? null : data.toString();
            }
        } catch (Throwable e) {
            // not an answer: stays unsuccessful
        }
        return response;
    }

    public boolean isSuccess() {
        return errorCode == 0 && errNo == 0;
    }

    public String getData() {
        return data;
    }
}
