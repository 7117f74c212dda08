package com.qihoo.gamecenter.sdk.wukong.floating.control;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.wukong.FloatAction;
import com.qihoo.gamecenter.sdk.wukong.WukongHelper;
import com.qihoo.gamecenter.sdk.wukong.gamechannel.GameChannelInfo;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode.DefaultModeGameVideoView;
import com.qihoo.gamecenter.sdk.wukong.im.IMManager;
import com.qihoo.gamecenter.sdk.wukong.util.WukongUtils;

/**
 * 悬浮窗控制：shows a live room over the game's activity, in a layer of its own on the activity's
 * content, where the room's dialogs, the simple mode's chat view and the author's profile go too.
 * The default and full-screen modes fill the layer, the simple mode is a small window at the top
 * left with its chat at the bottom left. It hands the activity's pause, resume and end on to the room.
 */
public class FloatController implements DefaultModeGameVideoView.LayoutCallback {
	private final Activity activity;
	private final FrameLayout layer;
	private DefaultModeGameVideoView room;

	public FloatController(Activity activity) {
		this.activity = activity;
		layer = new FrameLayout(activity);
	}

	/** shows the room of channel; from is hidden meanwhile (null when none) */
	public void open(GameChannelInfo channel, ShowParams.Entry from) {
		IMManager.getInstance().enterRoom(activity, channel.roomId);
		activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		room = new DefaultModeGameVideoView(activity, this, new ShowParams(channel, from));
		room.setLayoutCallback(this);
		layer.addView(room, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
	}

	/** the room floats over the game; else it is full screen and the status bar is hidden */
	public void setFloatShown(boolean shown) {
		if (shown) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void close() {
		if (room != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
			IMManager.getInstance().leaveRoom();
			room.release();
			room = null;
			setFloatShown(true);
			((ViewGroup) layer.getParent()).removeView(layer);
		}
	}

	/** the author's profile: a close button, the name and qid the room holds */
	public void showFloat(FloatAction.Kind kind, String qid) {
		if (kind == FloatAction.Kind.Float_Show_UserProfile) {
			LinearLayout profile = WukongHelper.panel(activity);
			TextView info = new TextView(activity);
			info.setText(WukongUtils.getAuthorNickName() + "\nqid：" + qid);
			profile.addView(info);
			layer.addView(profile, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	@Override
	public void onSimpleModeSelected(View view) {
		int width = DisplayUtils.dip2px(activity, 260);
		view.setLayoutParams(new FrameLayout.LayoutParams(width, width * 9 / 16, Gravity.LEFT | Gravity.TOP));
	}

	@Override
	public void onFullScreenSelected(View view) {
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onDefaultModeSelected(View view) {
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addChatView(View view) {
		layer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));
	}

	@Override
	public void addDialogView(View view) {
		layer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void removeView(View view) {
		layer.removeView(view);
	}

	private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityResumed(Activity resumed) {
			if (resumed == activity) {
				room.onResume();
			}
		}

		@Override
		public void onActivityPaused(Activity paused) {
			if (paused == activity) {
				room.onPause();
			}
		}

		@Override
		public void onActivityDestroyed(Activity destroyed) {
			if (destroyed == activity) {
				close();
			}
		}

		@Override
		public void onActivityCreated(Activity created, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity started) {
		}

		@Override
		public void onActivityStopped(Activity stopped) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};
}
