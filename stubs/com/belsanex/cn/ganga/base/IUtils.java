package com.belsanex.cn.ganga.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Replacement of the channel framework (not shipped with this code): manifest settings.
 */
public final class IUtils {
	public static String getMetaDataString(Context context, String key) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return data == null ? null : data.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** the channel adapter that the manifest names */
	public static String getChannelId(Context context) {
		return getMetaDataString(context, "adapter");
	}
}
