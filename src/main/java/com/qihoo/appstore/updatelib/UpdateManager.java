/*
 * Runs the app's update flow on background threads. checkUpdate sends the package name and current
 * version code to the update server. When the reply names a higher version, it starts
 * CheckUpdateAcitivty on the main thread with that AppInfo. doUpdate downloads the APK into the
 * external cache and hands it to the system installer, and doPatchUpdate takes the same path.
 * Failures are only logged; nothing reports back to the caller.
 */
package com.qihoo.appstore.updatelib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Asks the update server for the app's newest version, prompts for it (CheckUpdateAcitivty) and
 * downloads it for the system installer.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	public static final String CHECK_URL = "http://api.apps.example/update/check";
	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	/** in the background: a newer version than the app's opens the prompt */
	public static void checkUpdate(final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// Sends, for example, "?pname=com.example.game&vc=12"; HttpClient answers null
					// on failure, and the JSON parse of null then throws into the catch.
					String answer = HttpClient.getInstance(context).get(CHECK_URL + "?pname=" + context.getPackageName() + "&vc=" + current);
					JSONObject json = new JSONObject(answer);
					// getJSONObject throws when content is missing, so the status checks below
					// only see replies that have it.
					JSONObject content = json.getJSONObject("content");
					// Both levels must report 0; a missing code counts as -1 and ends the check
					// silently.
					if (json.optInt("error_code", -1) != 0 || content.optInt("errno", -1) != 0) {
						return;
					}
					final AppInfo info = AppInfo.fromJson(content.getJSONObject("data"));
					// Only a strictly higher version code prompts: with current 12, a reply of 12
					// does nothing and 13 opens the prompt.
					if (info.versionCode > current) {
						// Posting to the main looper starts the activity from the UI thread;
						// NEW_TASK is needed because context may not be an activity.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(context, CheckUpdateAcitivty.class);
								intent.putExtra("UpdateInfo", info);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						});
					}
				} catch (Exception e) {
					Log.w(TAG, "update check failed", e);
				}
			}
		}.start();
	}

	/** downloads the new version, then hands it to the system installer */
	public static void doUpdate(final Context context, final AppInfo info) {
		// The application context is used so the thread does not hold on to the caller's activity.
		final Context app = context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				try {
					// The file is named package_versionCode.apk, e.g. com.example.game_13.apk.
					File file = new File(app.getExternalCacheDir(), info.packageName + "_" + info.versionCode + ".apk");
					HttpURLConnection conn = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					// Copies 4096 bytes at a time until read reports the end of the stream.
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The package-archive MIME type makes the system installer handle the
					// downloaded file.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app.startActivity(intent);
				} catch (Exception e) {
					Log.w(TAG, "download failed", e);
				}
			}
		}.start();
	}

	/** no patch is merged here: the whole new version is downloaded */
	public static void doPatchUpdate(Context context, AppInfo info) {
		doUpdate(context, info);
	}
}
