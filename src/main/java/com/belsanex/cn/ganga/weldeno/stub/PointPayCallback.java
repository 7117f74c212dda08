/*
 * Maps the SDK payment result for a matched pay point onto the game's payCallback, reading it from
 * the owning ChargerImpl when the result arrives.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.util.Log;

import com.weldeno.callback.UserPayCallBack;
import com.weldeno.entity.PayOrderEntity;

final class PointPayCallback extends UserPayCallBack
{
	private ChargerImpl owner;
	PointPayCallback(ChargerImpl chargerImpl)
	{
		this.owner = chargerImpl;
	}

	@Override
	public void PaySuccess(PayOrderEntity payOrderEntity)
	{
		Log.e("","PaySuccess");
		if (this.owner.payInfo.payCallback != null) {
			// 支付失败(-1)和超时(0)也经由PaySuccess回调
			if ("-1".equals(payOrderEntity.Status) || "0".equals(payOrderEntity.Status)) {
				this.owner.payInfo.payCallback.onFailed("-1".equals(payOrderEntity.Status) ? "failed" : "timeout");
			} else {
				this.owner.payInfo.payCallback.onSuccess("success");
			}
        }
	}
}
