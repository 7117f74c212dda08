/*
 * Holds the user identity obtained for a token, or the error that stopped the exchange.
 */
package com.belsanex.cn.ganga.qihoo.data;

import android.text.TextUtils;

/**
 * 用AccessToken换取的用户信息
 */
public final class SdkResult {
	public String userId;
	public String userName;
	public String refreshToken;
	public String errorMessage;

	/**
	 * Valid only when no error was recorded and the user id is neither null nor empty.
	 */
	public boolean isValid() {
		return errorMessage == null && !TextUtils.isEmpty(userId);
	}
}
