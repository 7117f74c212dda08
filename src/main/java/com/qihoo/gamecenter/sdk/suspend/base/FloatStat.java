package com.qihoo.gamecenter.sdk.suspend.base;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;

import java.util.Collections;

/**
 * The floating icon's events, with the game's package.
 */
public class FloatStat {

    public static void report(String event, String packageName, Context context) {
        StatUtils.onEvent(context, event, Collections.singletonMap("pkg", packageName));
    }
}
