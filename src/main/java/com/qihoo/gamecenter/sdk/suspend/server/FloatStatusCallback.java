package com.qihoo.gamecenter.sdk.suspend.server;

/**
 * The server's float status: errno 0 and the status (1 shows the menu), else the error.
 */
public interface FloatStatusCallback {
    void onFloatStatus(int errorno, String msg, int tag);
}
