package com.belsanex.cn.ganga.helper;

/**
 * Replacement of the channel framework (not shipped with this code): login result listener.
 */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object extra);

	void onLoginFailed(String reason, Object extra);

	void onLogout(Object extra);
}
