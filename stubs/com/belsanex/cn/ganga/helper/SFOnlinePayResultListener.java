package com.belsanex.cn.ganga.helper;

/**
 * Replacement of the channel framework (not shipped with this code): pay result listener.
 */
public interface SFOnlinePayResultListener {
	void onSuccess(String result);

	void onFailed(String error);

	void onOderNo(String orderNo);
}
