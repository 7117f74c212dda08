/*
 * Singleton that loads images from one resource pack by id through ResourceLoader and puts them on
 * views. An image is used either as a plain background or combined into a StateListDrawable with
 * pressed, selected/checked and default entries. applySkin sets the state list as an ImageView's
 * image and as any other view's background. The state-list setBackground overload does the same
 * with drawables the caller already has.
 */
package com.qihoo.gamecenter.sdk.wukong.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.common.res.ResourceLoader;

/**
 * The live feature's skin: images of the resource pack, by id, on views.
 */
public class SkinManager {
	public static final String PACK = "360sdk_res/res_472_8.dat";
	private static SkinManager sInstance;
	private final Context context;

	private SkinManager(Context context) {
		// The application context keeps the singleton from holding an Activity; the first caller's
		// context is the one kept.
		this.context = context.getApplicationContext();
	}

	public static synchronized SkinManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SkinManager(context);
		}
		return sInstance;
	}

	/** the image as the view's background */
	public void setBackground(View view, int id) {
		view.setBackgroundDrawable(ResourceLoader.getDrawable(context, PACK, id));
	}

	public void applySkin(View view, int id) {
		// Uses the same image for every state.
		applySkin(view, id, id, id);
	}

	/** an image per state: the image of an ImageView, else the background */
	public void applySkin(View view, int normal, int pressed, int selected) {
		StateListDrawable states = states(ResourceLoader.getDrawable(context, PACK, normal),
				ResourceLoader.getDrawable(context, PACK, pressed), ResourceLoader.getDrawable(context, PACK, selected));
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(states);
		} else {
			view.setBackgroundDrawable(states);
		}
	}

	/** a background per state */
	public void setBackground(View view, Drawable normal, Drawable pressed, Drawable selected) {
		view.setBackgroundDrawable(states(normal, pressed, selected));
	}

	private static StateListDrawable states(Drawable normal, Drawable pressed, Drawable selected) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable picks the first entry whose states all match, so pressed wins over
		// selected. The empty set must come last: it matches every state and would hide the
		// entries after it.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_selected }, selected);
		// Checked reuses the selected image, so checkable views look the same whether selected or
		// checked.
		states.addState(new int[] { android.R.attr.state_checked }, selected);
		states.addState(new int[] {}, normal);
		return states;
	}
}
