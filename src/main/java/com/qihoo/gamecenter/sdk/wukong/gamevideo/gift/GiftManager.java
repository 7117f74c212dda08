package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import android.content.Context;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;
import com.qihoo.gamecenter.sdk.common.utils.Logger;

import org.json.JSONObject;

/**
 * The live feature's requests to its server (gifts, rooms, chat): each runs on a worker thread and answers on the
 * caller's looper with the envelope's errno, errmsg and data; errno is -1 when there is no answer.
 */
public class GiftManager {
    public interface Callback {
        void onResult(int errno, String errmsg, Object data);
    }

    private static int round;

    /** drops the answers of the requests still out: they come to no one */
    public static void clear() {
        round++;
    }

    /** GET url, or POST params to it when params is not null */
    public static void request(final Context context, final String url, final String params, final Callback callback) {
        final Handler handler = new Handler();
        final int sentIn = round;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient http = HttpClient.getInstance(context);
                String answer = params == null ? http.get(url) : http.post(params, url);
                int errno = -1;
                String errmsg = "";
                Object data = null;
                try {
                    JSONObject json = new JSONObject(answer);
                    if (json.optInt("error_code", -1) == 0) {
                        JSONObject content = json.getJSONObject("content");
                        errno = content.optInt("errno", -1);
                        errmsg = content.optString("errmsg");
                        data = content.opt("data");
                    }
                } catch (Exception e) {
                    Logger.error("GiftManager", url, " ", e);
                }
                final int resultErrno = errno;
                final String resultErrmsg = errmsg;
                final Object resultData = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sentIn == round)
                            callback.onResult(resultErrno, resultErrmsg, resultData);
                    }
                });
            }
        }).start();
    }
}
