package com.qihoo.gamecenter.sdk.common.k;

/**
 * The SDK's debug switch: a() tells whether debug output is on. It is off in this build.
 */
public class l {

	public static boolean a() {
		return false;
	}
}
