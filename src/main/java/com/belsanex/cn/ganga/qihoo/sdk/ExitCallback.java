/*
 * Parses the SDK's exit reply and tells the manager's exit listener whether the player confirmed.
 */
package com.belsanex.cn.ganga.qihoo.sdk;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

/**
 * 退出结果, errno为0时确认退出
 */
final class ExitCallback implements IDispatcherCallback {
	private QihooManager manager;
	ExitCallback(QihooManager manager){
		this.manager = manager;
	}

	@Override
	public final void onFinished(String data) {
		boolean isExit = false;
		try {
			// A missing errno counts as -1 and unparsable data leaves isExit false, so only an
			// explicit 0 confirms the exit.
			isExit = new JSONObject(data).optInt("errno", -1) == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no listener set, the result is dropped.
		if (manager.exitListener != null) {
			manager.exitListener.onSDKExit(isExit);
		}
	}
}
