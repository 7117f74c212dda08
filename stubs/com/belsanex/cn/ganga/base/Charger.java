package com.belsanex.cn.ganga.base;

import android.content.Context;

/**
 * Replacement of the channel framework (not shipped with this code): a channel charger. createOrder stands
 * in for the framework's order server, a billing service: it makes the order id, reports it, then
 * hands the order on. An order with no item or no amount is refused.
 */
public abstract class Charger implements ICharger {
	private static int orderCount;

	protected final void createOrder(Context context, PayInfo info, DoAfter after, Object extra) {
		if (info.itemName == null || info.itemName.length() == 0 || info.unitPrice * info.defaultCount <= 0) {
			after.afterFailed("invalid order", null);
			return;
		}
		SFOrder order = new SFOrder();
		order.orderId = System.currentTimeMillis() + String.format("%04d", ++orderCount);
		if (info.payCallback != null) {
			info.payCallback.onOderNo(order.orderId);
		}
		after.afterSuccess(order);
	}
}
