package com.belsanex.cn.ganga.base;

import android.util.Log;

/**
 * Replacement of the channel framework (not shipped with this code): the framework's log.
 */
public final class ILog {
	public static void log(String msg) {
		Log.d("ganga", msg);
	}
}
