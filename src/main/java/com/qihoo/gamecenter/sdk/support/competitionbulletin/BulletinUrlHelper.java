package com.qihoo.gamecenter.sdk.support.competitionbulletin;

import android.net.Uri;

import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;

/**
 * 赛事公告地址：a bulletin is a page of the live server under "bulletin"; its "roomid" names a live
 * room to open in its place.
 */
public class BulletinUrlHelper {

    public static class Bulletin {
        public String url;
        public String roomId;
    }

    public static boolean isBulletinUrl(String url) {
        return url.startsWith(UrlConfig.BASE + "bulletin");
    }

    public static Bulletin parseBulletinUrl(String url) {
        Bulletin bulletin = new Bulletin();
        bulletin.url = url;
        bulletin.roomId = Uri.parse(url).getQueryParameter("roomid");
        return bulletin;
    }
}
