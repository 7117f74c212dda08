package com.belsanex.cn.ganga.helper;

/**
 * Replacement of the channel framework (not shipped with this code): exit listener.
 * onNoExiterProvide is called when the channel has no exit dialog of its own.
 */
public interface SFOnlineExitListener {
	void onSDKExit(boolean isExit);

	void onNoExiterProvide();
}
