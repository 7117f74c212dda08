package com.qihoo.gamecenter.sdk.wukong;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.wukong.floating.control.FloatController;
import com.qihoo.gamecenter.sdk.wukong.floating.control.ShowParams;
import com.qihoo.gamecenter.sdk.wukong.gamechannel.GameChannelInfo;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftManager;

import org.json.JSONArray;

/**
 * 直播首页：the game's activity that the live feature shows over, which the host hands in at its
 * start, and the plainest homepage over it: the game's live rooms as the server lists them (title,
 * author, viewers); a tap opens that room, and the homepage is hidden while the room shows.
 */
public class WukongHelper {
	private static Activity activity;
	private static LinearLayout homepage;

	public static void init(Activity game) {
		activity = game;
		homepage = null;
	}

	public static Activity getActivity() {
		return activity;
	}

	/** shows the homepage, with the list loaded anew */
	public static void show() {
		if (homepage == null) {
			homepage = panel(activity);
			activity.addContentView(homepage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		homepage.setVisibility(View.VISIBLE);
		GiftManager.request(activity, UrlConfig.getRoomListUrl(activity), null, new GiftManager.Callback() {
			@Override
			public void onResult(int errno, String errmsg, Object data) {
				homepage.removeViews(1, homepage.getChildCount() - 1);
				for (int i = 0; errno == 0 && i < ((JSONArray) data).length(); i++) {
					addRoom(GameChannelInfo.parse(((JSONArray) data).optJSONObject(i)));
				}
			}
		});
	}

	/** a white panel over the game, whose first line, 关闭, hides it */
	public static LinearLayout panel(Context context) {
		final LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setClickable(true);
		TextView close = new TextView(context);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.setVisibility(View.GONE);
			}
		});
		panel.addView(close);
		return panel;
	}

	private static void addRoom(final GameChannelInfo room) {
		TextView row = new TextView(activity);
		row.setText(room.title + "\n" + room.nickName + "  " + room.personNum + "人在看");
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new FloatController(activity).open(room, entry);
			}
		});
		homepage.addView(row);
	}

	private static final ShowParams.Entry entry = new ShowParams.Entry() {
		@Override
		public void setEntryVisibility(int visibility) {
			homepage.setVisibility(visibility);
		}
	};
}
