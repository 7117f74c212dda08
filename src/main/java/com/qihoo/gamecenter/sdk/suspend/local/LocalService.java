package com.qihoo.gamecenter.sdk.suspend.local;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;

/**
 * The float's state in this process: whether the menu shows (1), and the player's cookie.
 */
public class LocalService {
    public static int showFloatFlag;
    private static LocalService instance;

    public static synchronized LocalService getInstance(Context context) {
        if (instance == null) {
            instance = new LocalService();
        }
        return instance;
    }

    public String getQt() {
        return LoginInfo.getQt();
    }
}
