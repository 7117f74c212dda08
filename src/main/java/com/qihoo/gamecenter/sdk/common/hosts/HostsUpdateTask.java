/*
 * Downloads the host table off the main thread with HttpClient.get and parses it; onPostExecute
 * then reports to the callback on the main thread.
 */
package com.qihoo.gamecenter.sdk.common.hosts;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.net.request.HostsCallback;

/**
 * Fetches a new host table in the background and hands it to the callback on the main thread.
 */
public class HostsUpdateTask extends AsyncTask<String, Void, HostsResponse> {
    public static final String URL = "http://sdk.mobile.example/hosts/config";

    private final Context context;
    private final HostsCallback<HostsResponse> callback;

    public HostsUpdateTask(Context context, HostsCallback<HostsResponse> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected HostsResponse doInBackground(String... params) {
        String text = HttpClient.getInstance(context).get(URL);
        // HttpClient answers null on any failure, and parsing is skipped in that case.
        return text == null ? null : HostsResponse.parse(text);
    }

    @Override
    protected void onPostExecute(HostsResponse response) {
        // Code -1, "network error" and a null response when nothing arrived; otherwise code 0 and
        // an empty message even for an unsuccessful reply, so the callback must still check
        // isSuccess.
        callback.onResult(response == null ? -1 : 0, response == null ? "network error" : "", response);
    }
}
