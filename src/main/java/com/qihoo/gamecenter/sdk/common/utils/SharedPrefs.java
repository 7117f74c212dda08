/*
 * Reads and writes one long, string or boolean value in the private preferences file whose name
 * the caller passes, opening that file on every call. Each getter returns def when the key is
 * absent.
 */
package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;

/**
 * Values kept in a named preferences file.
 */
public class SharedPrefs {

	/**
	 * If the key holds a value of another type, SharedPreferences throws ClassCastException
	 * instead of returning def.
	 */
	public static long getLong(Context context, String key, long def, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, def);
	}

	public static String getString(Context context, String key, String def, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
	}

	public static boolean getBoolean(Context context, String key, boolean def, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value, String file) {
		// commit() writes synchronously on the calling thread before it returns, so a read made
		// right after sees the new value.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static void putLong(Context context, String key, long value, String file) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static void putString(Context context, String key, String value, String file) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
