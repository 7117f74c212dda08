/*
 * Checks whether a package is installed, and logs under one tag, with the version code, when the
 * update prompt is shown and what update the player chose.
 */
package com.qihoo.appstore.updatelib;

import android.content.Context;
import android.util.Log;

/**
 * Installed packages, and the log of what the player did with the update prompt.
 */
public class Utils {
	private static final String TAG = "UpdateLib";

	public static boolean isPackageInstalled(Context context, String packageName) {
		// getPackageInfo throws for an unknown package; any exception is taken to mean not
		// installed.
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void logForUpdateDialogShow(Context context, AppInfo info) {
		Log.i(TAG, "update dialog shown: " + info.versionCode);
	}

	public static void logForUpdate(Context context, AppInfo info) {
		Log.i(TAG, "update: " + info.versionCode);
	}

	public static void logForMergeUpdate(Context context, AppInfo info) {
		Log.i(TAG, "update by app store or patch: " + info.versionCode);
	}
}
