/*
 * Keeps the host-supplied background image address in one static field; only a setter exists here.
 */
package com.qihoo.gamecenter.sdk.common.util;

/**
 * 宿主给的界面背景图地址
 */
public class BackgroundUtils {
	private static String backgroundPicture;

	public static void setBackgroundPicture(String url) {
		backgroundPicture = url;
	}
}
