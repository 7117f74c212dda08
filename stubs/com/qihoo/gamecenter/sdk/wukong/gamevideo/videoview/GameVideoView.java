package com.qihoo.gamecenter.sdk.wukong.gamevideo.videoview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Plain stand-in of the live room's video player (a media player, not shipped with this code): a view
 * that keeps the URL it is told to play and whether it plays, shows the loading and error covers with
 * their texts (a tap on the error cover goes to its listener), and has the video surface and the
 * reload view ("刷新") that the room clicks. It decodes nothing and never buffers.
 */
public class GameVideoView extends FrameLayout {
	/** the URL playing, null when stopped */
	public String url;
	public boolean paused;
	public boolean playEnabled = true;
	public boolean soundEnabled = true;
	private final View surface;
	private final TextView cover;
	private final TextView reload;
	private long endTime;

	public GameVideoView(Context context) {
		super(context);
		surface = new View(context);
		surface.setBackgroundColor(0xFF000000);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		cover = new TextView(context);
		cover.setGravity(Gravity.CENTER);
		cover.setTextColor(0xFFFFFFFF);
		cover.setVisibility(GONE);
		addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		reload = new TextView(context);
		reload.setText("刷新");
		reload.setTextColor(0xFFFFFFFF);
		addView(reload, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
	}

	public void play(String url) {
		this.url = url;
		paused = false;
		endTime = 0;
		cover.setVisibility(GONE);
	}

	public void showLoading(String text) {
		showError(text, null);
	}

	public void showError(String text, OnClickListener listener) {
		cover.setText(text);
		cover.setOnClickListener(listener);
		cover.setVisibility(VISIBLE);
	}

	public void stop() {
		if (url != null) {
			endTime = System.currentTimeMillis();
		}
		url = null;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void setPlayEnabled(boolean enabled) {
		playEnabled = enabled;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	public View getVideoSurface() {
		return surface;
	}

	public void setReloadViewClickListener(OnClickListener listener) {
		reload.setOnClickListener(listener);
	}

	public boolean isReloadView(View view) {
		return view == reload;
	}

	/** when playback stopped, or now while it plays */
	public long getEndTime() {
		return endTime != 0 ? endTime : System.currentTimeMillis();
	}

	public int getBufferTimes() {
		return 0;
	}
}
