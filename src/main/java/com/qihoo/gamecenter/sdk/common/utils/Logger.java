package com.qihoo.gamecenter.sdk.common.utils;

import android.util.Log;

/**
 * The SDK's one logger: the parts of a message are joined as they are given.
 */
public class Logger {

	public static void debug(String tag, Object... parts) {
		Log.d(tag, join(parts));
	}

	public static void error(String tag, Object... parts) {
		Log.e(tag, join(parts));
	}

	private static String join(Object... parts) {
		StringBuilder text = new StringBuilder();
		for (Object part : parts) {
			text.append(part);
		}
		return text.toString();
	}
}
