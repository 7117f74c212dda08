package com.qihoo.gamecenter.sdk.common.utils;

/**
 * The SDK's debug switch: isDebug() tells whether debug output is on. It is off in this build.
 */
public class DebugUtils {

	public static boolean isDebug() {
		return false;
	}
}
