/*
 * Builds GradientDrawable backgrounds from colour strings read by Color.parseColor, plus state
 * lists that swap the background while a view is pressed. The addInputBorder variants differ only
 * in fill, stroke colour and corner radius, all with a 1-pixel stroke. Every addBtnGradient
 * overload ends in the three-argument form, which sets the state list as the view's background.
 */
package com.weldeno.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 控件效果: 输入框边框、圆角背景和按下效果
 */
public class ViewEffectUtil {
	private static final int[] PRESSED = new int[] { android.R.attr.state_pressed };
	/**
	 * The empty set matches any state, so it has to be added after PRESSED.
	 */
	private static final int[] NORMAL = new int[] {};

	/** 白底灰边的输入框背景 */
	public static Drawable addInputBorder() {
		return border(Color.WHITE, "#c0c0c0", 6);
	}

	/** 白底灰边的直角框(支付页) */
	public static Drawable addInputBorder2() {
		return border(Color.WHITE, "#c0c0c0", 0);
	}

	/** 透明底绿边的圆角框(文字链接) */
	public static Drawable addInputBorder3() {
		return border(Color.TRANSPARENT, "#44b649", 6);
	}

	/** 白底白边的圆角框(退出按钮, 由调用者设置透明度) */
	public static Drawable addInputBorder4() {
		return border(Color.WHITE, "#ffffff", 8);
	}

	private static Drawable border(int fill, String stroke, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fill);
		// The stroke width and the radius are raw pixels, not scaled for screen density.
		drawable.setStroke(1, Color.parseColor(stroke));
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/** 纯色背景, isRound时四角为radius的圆角 */
	public static Drawable addBtnBackgroundRound(String color, boolean isRound, int radius) {
		return addBtnBackgroundRound(color, isRound, radius, null);
	}

	/** 纯色背景, borderColor不为null时加边框 */
	public static Drawable addBtnBackgroundRound(String color, boolean isRound, int radius, String borderColor) {
		GradientDrawable drawable = new GradientDrawable();
		// parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
		// IllegalArgumentException for an unknown string.
		drawable.setColor(Color.parseColor(color));
		if (isRound) {
			drawable.setCornerRadius(radius);
		}
		if (borderColor != null) {
			drawable.setStroke(1, Color.parseColor(borderColor));
		}
		return drawable;
	}

	/** 只有上方两角为圆角的背景 */
	public static Drawable addBtnBackgroundTopRound(String color, boolean isRound, int radius) {
		// The first four values are the x and y radii of the top-left and top-right corners;
		// radius 10 gives {10,10,10,10,0,0,0,0}.
		return addBtnBackgroundAllRound(color, isRound, new float[] { radius, radius, radius, radius, 0, 0, 0, 0 });
	}

	/** 四角分别给出圆角(左上、右上、右下、左下, 每角两个值) */
	public static Drawable addBtnBackgroundAllRound(String color, boolean isRound, float[] radii) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor(color));
		// When isRound is false the radii are ignored and the corners stay square.
		if (isRound) {
			drawable.setCornerRadii(radii);
		}
		return drawable;
	}

	/** 按下时变暗 */
	public static void addBtnGradient(View view) {
		Drawable normal = view.getBackground();
		// The pressed state shows only the translucent black (alpha 0x33) in place of the normal
		// background, not laid over it; a view with no background gets a transparent normal state.
		addBtnGradient(view, normal == null ? new ColorDrawable(Color.TRANSPARENT) : normal,
				new ColorDrawable(Color.parseColor("#33000000")));
	}

	/** 平时与按下两种颜色的圆角背景 */
	public static void addBtnGradient(View view, String normalColor, String pressedColor) {
		// Both states use 8-pixel rounded corners.
		addBtnGradient(view, addBtnBackgroundRound(normalColor, true, 8), addBtnBackgroundRound(pressedColor, true, 8));
	}

	/** 平时与按下两张图片 */
	public static void addBtnGradient(View view, Drawable normal, Drawable pressed) {
		StateListDrawable states = new StateListDrawable();
		// Pressed is added before the catch-all NORMAL set, or it would never be chosen.
		states.addState(PRESSED, pressed);
		states.addState(NORMAL, normal);
		view.setBackgroundDrawable(states);
	}
}
