package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/**
 * Replacement of the channel framework (not shipped with this code): a channel's exit dialog.
 */
public interface IExiter {
	void exit(Activity activity, SFOnlineExitListener exitListener);
}
