package com.qihoo.gamecenter.sdk.common.hosts;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.weldeno.core.CommonUntilImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET and POST for the SDK. When the resolver's answer for a host is not in the host
 * table (DomainHostManager.isHijacked), the request goes to an address of the table instead, with
 * the host in its Host header. Answers the body, or null on any failure.
 */
public class HttpClient {
    private static HttpClient sInstance;
    private final Context context;

    private HttpClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HttpClient getInstance(Context context) {
        if (sInstance == null)
            sInstance = new HttpClient(context);
        return sInstance;
    }

    public String get(String url) {
        return request(url, null);
    }

    public String post(String params, String url) {
        return request(url, params == null ? "" : params);
    }

    private String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            DomainHostManager hosts = DomainHostManager.getInstance(context);
            String ip = hosts.isHijacked(url) ? hosts.resolveHost(url) : null;
            if (!TextUtils.isEmpty(ip)) {
                target = new URL(target.getProtocol(), ip, target.getPort(), target.getFile());
            }
            conn = (HttpURLConnection) target.openConnection();
            conn.setRequestProperty("Host", new URL(url).getHost());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            return CommonUntilImpl.ReadString(conn.getInputStream());
        } catch (Throwable e) {
            Logger.error("HttpClient", url, " ", e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
