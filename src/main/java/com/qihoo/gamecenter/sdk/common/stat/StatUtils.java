package com.qihoo.gamecenter.sdk.common.stat;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.stat.QHStatDo;

import java.util.Map;

/**
 * The SDK's event reports: each is logged and handed to the analytics SDK.
 */
public class StatUtils {

	public static void onEvent(Context context, String event) {
		onEvent(context, event, null);
	}

	public static void onEvent(Context context, String event, Map<String, ?> params) {
		Logger.debug("StatUtils", event, params == null ? "" : " " + params);
		QHStatDo.event(event, params);
	}
}
