/*
 * Helpers between the plugin and the host: dispatch hands the intent and callback to
 * Matrix.invokeActivity, setScreenOrientation picks a sensor-driven landscape or portrait lock,
 * and checkNetwork warns only when no network is available.
 */
package com.qihoo.gamecenter.sdk.login.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.common.utils.ToastUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

/**
 * 插件和宿主之间：把intent按function_code交回宿主，页面横竖屏，网络提示
 */
public class Communicate {

	public static void dispatch(Context context, Intent intent, IDispatcherCallback callback) {
		Matrix.invokeActivity(context, intent, callback);
	}

	public static void setScreenOrientation(boolean isLandScape, Activity activity) {
		activity.setRequestedOrientation(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/** 没有网络时提示message，detail不为空时接在后面 */
	public static void checkNetwork(Context context, String message, String detail) {
		// Does nothing when online. Offline, a null detail shows message alone, and otherwise
		// message is followed directly by detail with no separator.
		if (!DisplayUtils.isNetworkAvailable(context)) {
			ToastUtil.show(context, detail == null ? message : message + detail);
		}
	}
}
