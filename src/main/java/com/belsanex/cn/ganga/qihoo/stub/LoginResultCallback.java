/*
 * Translates a login outcome for the framework. Success builds a user from the result's id and
 * name plus the current access token. Failure forwards the description. Both pass the reserved
 * object back unchanged.
 */
package com.belsanex.cn.ganga.qihoo.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.qihoo.data.SdkResult;
import com.belsanex.cn.ganga.qihoo.sdk.QihooManager;

/**
 * 登录结果, 成功时生成用户交给框架
 */
public final class LoginResultCallback {
	private SFOnlineLoginListener listener;
	private Object reserved;
	private Activity activity;
	LoginResultCallback(SFOnlineLoginListener listener, Object reserved, Activity activity){
		this.listener = listener;
		this.reserved = reserved;
		this.activity = activity;
	}

	public final void onSuccess(SdkResult result) {
		// The token comes from the manager for this activity, not from the SdkResult.
		String token = QihooManager.getInstance(activity).getAccessToken();
		listener.onLoginSuccess(ISFOnlineUserHoloder.createUser(activity, result.userId, result.userName, token), reserved);
	}

	public final void onFailure(String desc) {
		listener.onLoginFailed(desc, reserved);
	}
}
