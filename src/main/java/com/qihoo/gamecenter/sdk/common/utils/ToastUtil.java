package com.qihoo.gamecenter.sdk.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts, at the bottom unless a gravity is given.
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		show(context, text, Gravity.BOTTOM);
	}

	public static void show(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
