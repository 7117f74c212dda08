package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;

/**
 * The player the last successful login gave: the id (qid), access token and cookie (qt) that the
 * SDK's requests carry.
 */
public class LoginInfo {
	private static String qid;
	private static String token;
	private static String qt;
	private static String nickname;
	private static boolean socialShareDebug;

	public static String getQid() {
		return qid;
	}

	public static String getToken() {
		return token;
	}

	public static String getQt() {
		return qt;
	}

	public static void setQt(String cookie) {
		qt = cookie;
	}

	public static void setOpenId(Context context, String openId) {
		qid = openId;
	}

	public static void setAccessToken(String accessToken) {
		token = accessToken;
	}

	public static void setNickname(String name) {
		nickname = name;
	}

	public static void setSocialShareDebug(boolean debug) {
		socialShareDebug = debug;
	}
}
