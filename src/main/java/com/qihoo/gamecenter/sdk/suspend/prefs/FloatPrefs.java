package com.qihoo.gamecenter.sdk.suspend.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import org.json.JSONObject;

/**
 * The float's stored settings: the status (1 shows the menu), the live entry's flag and URL, the
 * forum URL the server last gave, and the menu items' "new" marks by package.
 */
public class FloatPrefs {
    public static final String FILE = "qihoo_float_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getFloatStatus(Context context) {
        return prefs(context).getInt("float_status", 1);
    }

    public static void saveFloatStatus(Context context, int status) {
        prefs(context).edit().putInt("float_status", status).commit();
    }

    /** the live entry, the live URL and the forum URL of the server's float status */
    public static void saveConfig(Context context, JSONObject data) {
        prefs(context).edit().putInt("wukong_flag", data.optInt("wukong_flag")).putString("wukong_url", data.optString("wukong_url"))
                .putString("bbs_url", data.optString("bbs_url")).commit();
    }

    public static int getWukongMenuFlag(Context context) {
        return prefs(context).getInt("wukong_flag", 0);
    }

    public static String getWukongUrl(Context context) {
        return prefs(context).getString("wukong_url", "");
    }

    public static String getBbsUrl(Context context) {
        return prefs(context).getString("bbs_url", "");
    }

    public static void setLiveMenuNew(Context context, String packageName, boolean isNew) {
        prefs(context).edit().putBoolean("live_new_" + packageName, isNew).commit();
    }

    public static void setPersonalMenuNew(Context context, String packageName, boolean isNew) throws RemoteException {
        prefs(context).edit().putBoolean("personal_new_" + packageName, isNew).commit();
    }

    public static void setWukongHomepageShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("wukong_homepage_shown", shown).commit();
    }
}
