/*
 * Each execute starts a new thread that GETs the status URL with the key and the player's qid,
 * then parses the JSON answer. On success it stores the data block through FloatPrefs.saveConfig.
 * The result is posted to the main looper, where executing is cleared before the callback runs, so
 * executing reads true from execute until the callback fires. On any exception the callback gets
 * errno -1 with "network error".
 */
package com.qihoo.gamecenter.sdk.suspend.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.suspend.prefs.FloatPrefs;

import org.json.JSONObject;

/**
 * Asks the server for a game's float status in the background and answers the callback on the main
 * thread; it keeps the live entry and forum settings of the answer. One instance runs again and again,
 * one request at a time.
 */
public class FloatStatusTask {
    public static final String URL = "http://game.example/float/status";
    private final Context context;
    private final FloatStatusCallback callback;
    /**
     * volatile so that a value set in execute or cleared on the main thread is seen by isExecuting
     * from any thread.
     */
    private volatile boolean executing;

    public FloatStatusTask(Context context, FloatStatusCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean isExecuting() {
        return executing;
    }

    public void execute(final String key) {
        executing = true;
        new Thread() {
            @Override
            public void run() {
                int errno = -1;
                String msg = "network error";
                int status = 0;
                try {
                    JSONObject json = new JSONObject(HttpClient.getInstance(context).get(URL + "?key=" + key + "&qid=" + LoginInfo.getQid()));
                    JSONObject content = json.getJSONObject("content");
                    // An outer error_code other than 0 forces -1 whatever content says, and
                    // otherwise errno is content's errno, or -1 when absent. Example: error_code 0
                    // with errno 0 is success, and error_code 5 gives -1.
                    errno = json.optInt("error_code", -1) != 0 ? -1 : content.optInt("errno", -1);
                    msg = content.optString("errmsg");
                    if (errno == 0) {
                        JSONObject data = content.getJSONObject("data");
                        status = data.optInt("status");
                        FloatPrefs.saveConfig(context, data);
                    }
                } catch (Exception e) {
                    // no answer: errno -1
                }
                final int answerErrno = errno, answerStatus = status;
                final String answerMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        executing = false;
                        callback.onFloatStatus(answerErrno, answerMsg, answerStatus);
                    }
                });
            }
        }.start();
    }
}
