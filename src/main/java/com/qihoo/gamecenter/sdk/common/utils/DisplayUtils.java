package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;

/**
 * Screen sizes, the network, the SIM and the app's channel.
 */
public class DisplayUtils {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** a text size in dip, smaller on a screen whose short side is under 360dp */
	public static float scaleTextSize(Context context, float size) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
		return shortSide < 360 ? size * shortSide / 360 : size;
	}

	/** the type of the active network (ConnectivityManager.TYPE_WIFI is 1), -1 for none */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? -1 : info.getType();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** the SIM's serial number, "" when it can't be read */
	public static String getSimId(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
			return id == null ? "" : id;
		} catch (Throwable e) {
			return "";
		}
	}

	/** the address the system's resolver gives for host, null when it gives none */
	public static String getIpByDns(String host) {
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (Throwable e) {
			return null;
		}
	}

	/** the app's channel: the manifest's meta-data "channel" */
	public static String getChannel(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("channel");
		} catch (Throwable e) {
			return "";
		}
	}

	/** the app the SDK runs in */
	public static String getSource(Context context) {
		return context.getPackageName();
	}
}
