/*
 * Keeps loaded gift icons in one static map keyed by URL, shared by every panel until clear(). A
 * second put for the same URL replaces the icon.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.gift;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物图标缓存：本直播间已加载的图标，按地址
 */
public class GiftCache {
    private static final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

    static Bitmap get(String url) {
        return icons.get(url);
    }

    static void put(String url, Bitmap icon) {
        icons.put(url, icon);
    }

    public static void clear() {
        icons.clear();
    }
}
