package com.qihoo.gamecenter.sdk.login.plugin.coolcloud;

/**
 * 奇酷token校验的结果
 */
public interface TokenCheckCallback {
	/** 校验完成：token是否有效 */
	void onCheckResult(boolean valid);

	/** 校验没有完成 */
	void onCheckFailed(int errno, String errmsg);
}
