package com.qihoo.gamecenter.sdk.common.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Images of the SDK's resource pack by id. The pack ships as one image per id beside the pack's
 * name in assets: "360sdk_res/res_472_8.dat" and 4195161 give "360sdk_res/4195161.png".
 */
public class ResourceLoader {

	/** the image, null when the pack has no such id */
	public static Drawable getDrawable(Context context, String pack, int id) {
		String name = pack.substring(0, pack.lastIndexOf('/') + 1) + id + ".png";
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return Drawable.createFromStream(in, name);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
