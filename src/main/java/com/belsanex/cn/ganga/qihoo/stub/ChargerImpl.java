/*
 * Handles pay and charge requests. It first creates an order through the base Charger. When that
 * order succeeds, it opens the channel payment with the saved PayInfo and activity. The two entry
 * points differ only in the isCharge flag.
 */
package com.belsanex.cn.ganga.qihoo.stub;

import android.app.Activity;
import android.content.Context;

import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.qihoo.config.SdkConfig;
import com.belsanex.cn.ganga.qihoo.sdk.QihooManager;

/**
 * @see Charger 
 */
public final class ChargerImpl extends Charger implements DoAfter {
	/**
	 * 用户保存充值和充值相关回调参数
	 */
	PayInfo payInfo;
	Activity activity;

	@Override
	public final void pay(Context activity, PayInfo info) {
		// Kept in fields because createOrder answers through afterSuccess or afterFailed on this
		// object; a second call before the first answers overwrites both.
		info.isCharge = false;
		payInfo = info;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) activity;
		// 创建订单
		createOrder(activity, info, this , null);
	}

	@Override
	public final void charge(Context activity, PayInfo info) {
		info.isCharge = true;
		payInfo = info;
		this.activity = (Activity) activity;
		// 创建订单
		createOrder(activity, info, this , null);
	}

	@Override
	public final void afterFailed(String reason, Exception e) {
		// The failure reaches the game only when it gave a payCallback; the exception itself is
		// not forwarded.
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(reason);
		}
	}

	@Override
	public final void afterSuccess(SFOrder order) {
		// 充值时不定金额, 支付时按单价乘数量
		QihooManager.getInstance(activity).pay(SdkConfig.getInstance().isLandscape(), !payInfo.isCharge, payInfo, order);
	}
}
