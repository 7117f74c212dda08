/*
 * Maps each error code to its fixed Chinese user message, which getMessage reads from the enum.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

/**
 * 登录插件的错误提示
 */
public class LoginErrorCode {
	public enum Code {
		network_not_connected("网络未连接，请检查网络设置");

		private final String message;

		Code(String message) {
			this.message = message;
		}
	}

	public static String getMessage(Code code) {
		return code.message;
	}
}
