/*
 * Forwards the SDK's share reply unchanged to the game's expand listener under the key "share"; a
 * null listener drops it.
 */
package com.belsanex.cn.ganga.qihoo.sdk;

import com.belsanex.cn.ganga.helper.SFExpandListener;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * 分享结果, 原样交给游戏
 */
final class ShareCallback implements IDispatcherCallback {
	private SFExpandListener listener;
	ShareCallback(SFExpandListener listener){
		this.listener = listener;
	}

	@Override
	public final void onFinished(String data) {
		if (listener != null) {
			listener.onResponse("share", data);
		}
	}
}
