/*
 * Routes the SDK's payment reply to the manager's pay listener as a success or a failure, passing
 * the raw reply text either way.
 */
package com.belsanex.cn.ganga.qihoo.sdk;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

/**
 * 支付结果, errno为0时支付成功
 */
final class PayCallback implements IDispatcherCallback {
	private QihooManager manager;
	PayCallback(QihooManager manager){
		this.manager = manager;
	}

	@Override
	public final void onFinished(String data) {
		// Without a listener, the reply is not even parsed.
		if (manager.payListener == null) {
			return;
		}
		// Stays -1 when the reply isn't JSON or lacks errno, so such replies count as failures.
		int errno = -1;
		try {
			errno = new JSONObject(data).optInt("errno", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (errno == 0) {
			manager.payListener.onSuccess(data);
		} else {
			manager.payListener.onFailed(data);
		}
	}
}
