/*
 * Default lifecycle hooks for a plugin page: onCreateControl does nothing and the back key
 * finishes the page.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.PluginContext;

/**
 * 插件接管的页面生命周期：PluginActivity把onCreate和返回键交给它
 */
public class ActivityControl {
	/**
	 * onBackPressedControl casts this to Activity, so it must be the page's Activity.
	 */
	protected PluginContext pluginContext;

	public ActivityControl(PluginContext pluginContext) {
		this.pluginContext = pluginContext;
	}

	public void onCreateControl(Bundle savedInstanceState) {
	}

	/** 默认返回键关闭页面 */
	public void onBackPressedControl() {
		((Activity) pluginContext).finish();
	}
}
