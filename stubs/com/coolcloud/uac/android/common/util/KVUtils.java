package com.coolcloud.uac.android.common.util;

import android.os.Bundle;

/**
 * Plain stand-in of the phone maker's account SDK (not shipped with this code): a text value of an
 * answer, null when the answer or the value is missing.
 */
public class KVUtils {

	public static String get(Bundle bundle, String key) {
		return bundle == null ? null : bundle.getString(key);
	}
}
