/*
 * Builds rounded solid-colour GradientDrawables and wraps them in state lists checked in the order
 * pressed, selected, then default. createBackground calls createRoundRectDrawable once per state
 * with the same corner radii. createTextColor applies the same state order to text colours.
 */
package com.qihoo.gamecenter.sdk.wukong.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawn backgrounds and text colours: a colour for each of the normal, pressed and selected states,
 * corner radii in the order top left, top right, bottom right, bottom left.
 */
public class DrawableUtils {

	public static Drawable createBackground(Context context, int normal, int pressed, int selected,
			float topLeft, float topRight, float bottomRight, float bottomLeft) {
		StateListDrawable states = new StateListDrawable();
		// Order matters: the first matching entry is used, so a view both pressed and selected
		// shows the pressed colour, and the empty default set has to come last.
		states.addState(new int[] { android.R.attr.state_pressed },
				createRoundRectDrawable(context, pressed, topLeft, topRight, bottomRight, bottomLeft));
		states.addState(new int[] { android.R.attr.state_selected },
				createRoundRectDrawable(context, selected, topLeft, topRight, bottomRight, bottomLeft));
		states.addState(new int[] {}, createRoundRectDrawable(context, normal, topLeft, topRight, bottomRight, bottomLeft));
		return states;
	}

	public static Drawable createRoundRectDrawable(Context context, int color, float topLeft, float topRight,
			float bottomRight, float bottomLeft) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// setCornerRadii takes an x and a y radius per corner; repeating each value gives circular
		// corners, for example topLeft 8 becomes {8, 8, ...}.
		drawable.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
				bottomLeft, bottomLeft });
		return drawable;
	}

	public static ColorStateList createTextColor(Context context, int normal, int pressed, int selected) {
		// The two arrays run in parallel and the first matching set wins, so the empty set, which
		// maps to normal, goes last as the fallback.
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_selected }, {} },
				new int[] { pressed, selected, normal });
	}
}
