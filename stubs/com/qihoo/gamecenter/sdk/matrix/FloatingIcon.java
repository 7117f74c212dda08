package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.res.ResourceLoader;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.FloatMenuManager;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.FloatingIconCallbackImpl;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconCallback;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatingIconListener;
import com.qihoo.gamecenter.sdk.suspend.local.FloatTask;
import com.qihoo.gamecenter.sdk.wukong.skin.SkinManager;

import java.util.List;

/**
 * Plain stand-in of the other vendor's game SDK host's floating icon (not shipped with this code):
 * after a login it asks the SDK's FloatMenuManager for the menu of the game (its package is the task's
 * key), lists the items it gets over the game's activity (a placeholder icon per iconResId, the title
 * and the label), reports the menu shown and hands a tap on an item to FloatingIconCallbackImpl.
 */
public class FloatingIcon implements FloatingIconListener {
	private static View shown;
	private final Activity activity;
	private final FloatingIconCallbackImpl callback;

	private FloatingIcon(Activity activity) {
		this.activity = activity;
		callback = new FloatingIconCallbackImpl(activity);
	}

	public static void show(Activity activity) {
		FloatMenuManager.getInstance().start(activity, new FloatTask(activity.getPackageName()), new FloatingIcon(activity));
	}

	@Override
	public void onMenuItemsLoaded(List items, FloatTask task) {
		if (shown != null && shown.getParent() != null) {
			((ViewGroup) shown.getParent()).removeView(shown);
		}
		LinearLayout menu = new LinearLayout(activity);
		for (Object item : items) {
			final FloatingIconCallback.MenuData data = (FloatingIconCallback.MenuData) item;
			LinearLayout row = new LinearLayout(activity);
			ImageView icon = new ImageView(activity);
			icon.setImageDrawable(ResourceLoader.getDrawable(activity, SkinManager.PACK, data.iconResId));
			row.addView(icon);
			TextView title = new TextView(activity);
			title.setText(data.title + " " + data.label);
			row.addView(title);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onMenuItemClicked(data);
				}
			});
			menu.addView(row);
		}
		activity.addContentView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shown = menu;
		callback.reportMenuShown(5);
		callback.reportMenuShown(1);
		callback.reportMenuShown(4);
	}
}
