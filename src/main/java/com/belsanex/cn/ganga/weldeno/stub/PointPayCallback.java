package com.belsanex.cn.ganga.weldeno.stub;

import android.util.Log;

import com.weldeno.callback.UserPayCallBack;
import com.weldeno.entity.PayOrderEntity;

final class PointPayCallback extends UserPayCallBack
{
	private ChargerImpl owner;
	PointPayCallback(com.belsanex.cn.ganga.weldeno.stub.ChargerImpl chargerImpl)
	{
		this.owner = chargerImpl;
	}

	@Override
	public void PaySuccess(PayOrderEntity payOrderEntity)
	{
		Log.e("","PaySuccess");
		if (this.owner.payInfo.payCallback != null) {
			this.owner.payInfo.payCallback.onSuccess("success");
        }
	}
}
