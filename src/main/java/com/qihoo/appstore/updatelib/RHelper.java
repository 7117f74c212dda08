/*
 * Looks up a string resource by its name at run time and formats it with args.
 */
package com.qihoo.appstore.updatelib;

import android.content.Context;

/**
 * The app's string resources by name.
 */
public class RHelper {

	public static String getString(Context context, String name, Object... args) {
		// An unknown name gives the id 0, and getString then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()), args);
	}
}
