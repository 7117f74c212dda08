/*
 * Reports any logout reply to the framework's login listener; the reply text is ignored, so every
 * finish counts as a logout, with the reserved object passed back.
 */
package com.belsanex.cn.ganga.qihoo.stub;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * 注销结果, 交给框架
 */
final class LogoutCallback implements IDispatcherCallback {
	private SFOnlineLoginListener listener;
	private Object reserved;
	LogoutCallback(SFOnlineLoginListener listener, Object reserved){
		this.listener = listener;
		this.reserved = reserved;
	}

	@Override
	public final void onFinished(String data) {
		listener.onLogout(reserved);
	}
}
