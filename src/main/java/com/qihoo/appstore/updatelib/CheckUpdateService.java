/*
 * Opens the store's details page for the app, restricted to the store package, and passes the
 * AppInfo and the patch flag as extras.
 */
package com.qihoo.appstore.updatelib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands an update over to the app store app.
 */
public class CheckUpdateService {
	public static final String APPSTORE = "com.qihoo.appstore";

	public static void startAppStoreToUpdate(Context context, AppInfo info, boolean patch) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.packageName));
		intent.setPackage(APPSTORE);
		intent.putExtra("UpdateInfo", info);
		intent.putExtra("patch", patch);
		// NEW_TASK lets a non-activity context start it; if no store activity matches,
		// startActivity throws ActivityNotFoundException to the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
