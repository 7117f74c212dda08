/*
 * Reads an Android system property by reflection, because the SystemProperties class is hidden
 * from the public SDK.
 */
package com.qihoo.gamecenter.sdk.common.util;

/**
 * 读系统属性（android.os.SystemProperties），读不到为空串
 */
public class SystemPropertyUtils {

	public static String get(String key) {
		try {
			return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
		} catch (Throwable e) {
			return "";
		}
	}
}
