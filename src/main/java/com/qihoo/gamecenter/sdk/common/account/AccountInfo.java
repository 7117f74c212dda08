/*
 * Holds the current account's login state, SDK-call flag, avatar and nickname in static fields, so
 * every caller shares one account; only setters exist here.
 */
package com.qihoo.gamecenter.sdk.common.account;

/**
 * 当前登录账号的状态和资料
 */
public class AccountInfo {
	private static boolean notInSdkCall;
	private static boolean loggedIn;
	private static String avatar;
	private static String nickname;

	public static void setNotInSdkCall(boolean value) {
		notInSdkCall = value;
	}

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	public static void setAvatar(String value) {
		avatar = value;
	}

	public static void setNickname(String value) {
		nickname = value;
	}
}
