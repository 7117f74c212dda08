/*
 * Hosts a plugin screen. Lifecycle and back-key events go to the plugin's ActivityControl when one
 * is set; otherwise default Activity behavior applies. The host stores its callback statically
 * before launching. execCallback delivers the result once and closes the screen.
 */
package com.qihoo.gamecenter.sdk.common;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.login.plugin.ActivityControl;

/**
 * 插件页面：生命周期交给插件的ActivityControl，结果交给宿主调起本页面那次调用的回调
 */
public class PluginActivity extends Activity implements PluginContext {
	/**
	 * Static, so it outlives any single page; there is one callback at a time, and a new
	 * setHostCallback replaces the old one.
	 */
	private static IDispatcherCallback hostCallback;
	private ActivityControl control;

	/** 宿主调起本页面前交给它的回调 */
	public static void setHostCallback(IDispatcherCallback callback) {
		hostCallback = callback;
	}

	public void setActivityControl(ActivityControl control) {
		this.control = control;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If setActivityControl has not run before onCreate, the plugin gets no create call.
		if (control != null) {
			control.onCreateControl(savedInstanceState);
		}
	}

	@Override
	public void onBackPressed() {
		if (control != null) {
			control.onBackPressedControl();
		} else {
			super.onBackPressed();
		}
	}

	/** 把结果交给宿主的回调，然后关闭页面 */
	public void execCallback(String json) {
		IDispatcherCallback callback = hostCallback;
		// Cleared before the call, so a second execCallback cannot deliver to the same callback
		// twice; finish runs even when there is no callback.
		hostCallback = null;
		if (callback != null) {
			callback.onFinished(json);
		}
		finish();
	}
}
