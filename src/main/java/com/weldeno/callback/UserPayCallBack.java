/*
 * Single callback for the end of a payment, receiving the order entity.
 */
package com.weldeno.callback;

import com.weldeno.entity.PayOrderEntity;

/**
 * 支付回调, 订单的Status为支付结果
 */
public abstract class UserPayCallBack {
	public abstract void PaySuccess(PayOrderEntity entity);
}
