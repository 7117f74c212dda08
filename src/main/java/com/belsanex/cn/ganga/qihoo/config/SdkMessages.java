/*
 * Holds the channel's login-progress, login-failure and payment-blocked message texts as
 * byte-array constants, grouped by the dialog or error each belongs to.
 */
package com.belsanex.cn.ganga.qihoo.config;

public final class SdkMessages {
	/**
	 * 登录进度框的标题和内容
	 */
	public static final byte[] progressTitle = new byte[]{};
	
	public static final byte[] progressMessage = new byte[]{};
	
	/**
	 * 登录失败
	 */
	public static final byte[] loginError = new byte[]{};
	
	public static final byte[] loginFailed = new byte[]{};
	
	/**
	 * 支付被暂停
	 */
	public static final byte[] payBlocked = new byte[]{};
}
