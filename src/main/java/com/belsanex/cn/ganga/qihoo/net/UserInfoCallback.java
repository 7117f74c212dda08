/*
 * Turns the application server's reply to a token exchange into an SdkResult and passes it to the
 * ChannelSdk given at construction, once per response or error.
 */
package com.belsanex.cn.ganga.qihoo.net;

import com.belsanex.cn.ganga.base.IClient;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.qihoo.data.SdkResult;

/**
 * 应用服务器用AccessToken换取UserInfo的结果
 */
public final class UserInfoCallback implements IClient.Callback {
	private ChannelSdk sdk;
	public UserInfoCallback(ChannelSdk sdk){
		this.sdk = sdk;
	}

	@Override
	public final void onResponse(IPR data) {
		// Reads the user id, then the user name; an exception while reading is stored as the
		// error, so the listener is still called exactly once.
		SdkResult result = new SdkResult();
		try {
			result.userId = data.readUTF8AsStringWithLength(2);
			result.userName = data.readUTF8AsStringWithLength(2);
		} catch (Exception e) {
			result.errorMessage = e.toString();
		}
		sdk.onLoginResult(result);
	}

	@Override
	public final void onError(String reason) {
		SdkResult result = new SdkResult();
		// With no user id set, isValid rejects this result.
		result.errorMessage = reason;
		sdk.onLoginResult(result);
	}
}
