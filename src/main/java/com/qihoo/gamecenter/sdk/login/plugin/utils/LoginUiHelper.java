/*
 * Stores one boolean under login_flag in its own preferences file through SharedPrefs.
 * readLoginFlag returns def until a flag has been saved.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.SharedPrefs;

/**
 * 登录标记，存在偏好设置里：上次用360账号登录为true，用手机账号登录为false
 */
public class LoginUiHelper {
	private static final String FILE = "360sdk_login_ui";

	public static void saveLoginFlag(Context context, boolean flag) {
		SharedPrefs.putBoolean(context, "login_flag", flag, FILE);
	}

	public static boolean readLoginFlag(Context context, boolean def) {
		return SharedPrefs.getBoolean(context, "login_flag", def, FILE);
	}
}
