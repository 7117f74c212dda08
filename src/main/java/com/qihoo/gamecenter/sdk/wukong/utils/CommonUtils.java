package com.qihoo.gamecenter.sdk.wukong.utils;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;

import java.util.List;

/**
 * Small checks of the live feature.
 */
public class CommonUtils {

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** a request can go out: the network is there */
	public static boolean isReady(Context context) {
		return DisplayUtils.isNetworkAvailable(context);
	}
}
