/*
 * The single callback through which the login result, good or bad, reaches the channel code.
 */
package com.belsanex.cn.ganga.qihoo.net;

import com.belsanex.cn.ganga.qihoo.data.SdkResult;

/**
 * 接收应用服务器返回的登录结果
 */
public interface ChannelSdk {
	void onLoginResult(SdkResult result);
}
