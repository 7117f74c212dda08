/*
 * Lazily created singleton that opens files under the SDK's assets folder. Images come from its
 * Images subfolder and are decoded into BitmapDrawables; pages are read as UTF-8 text. singletion
 * must have been given a non-null context once before either read is used. A failed read is logged
 * and yields null for an image or an empty string for a page.
 */
package com.weldeno.core;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * 读取assets中SDK的图片(IxdeVelSDK/Images/)和协议页面(IxdeVelSDK/)
 */
public class AssetsAccessUtil {
	private static final String BASE_PATH = "IxdeVelSDK/";
	private static AssetsAccessUtil instance;
	private Context context;

	/** context为null时沿用已有实例 */
	public static AssetsAccessUtil singletion(Context context) {
		if (instance == null) {
			instance = new AssetsAccessUtil();
		}
		if (context != null) {
			// Every non-null call replaces the stored context with that caller's application
			// context.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public BitmapDrawable accessImage(String name) {
		try {
			InputStream is = context.getAssets().open(BASE_PATH + "Images/" + name);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
			is.close();
			return drawable;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String accessHtml(String name) {
		try {
			InputStream is = context.getAssets().open(BASE_PATH + name);
			// ReadString closes the stream itself.
			return CommonUntilImpl.ReadString(is);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
