/*
 * Runs payments through the third-party SDK's payment panel. pay and charge store the request,
 * mark whether it is a charge, and create an order with this object as the DoAfter callback. On
 * success afterSuccess opens the panel, using a matching PayPoint from GameConfig if one exists
 * and gameId as the rate otherwise. The pay callbacks later read payInfo from this object, so a
 * new request overwrites the one a pending callback will report on.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.content.Context;
import android.util.Log;

import com.weldeno.core.WELDENOInstace;
import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.belsanex.cn.ganga.weldeno.config.GameConfig;
import com.belsanex.cn.ganga.weldeno.config.PayPoint;
import com.belsanex.cn.ganga.weldeno.config.RoleData;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

/**
 * @see Charger 
 */
public final class ChargerImpl extends Charger implements DoAfter {
	/**
	 * 用户保存充值和充值相关回调参数
	 */
	PayInfo payInfo;

	/**
	 * Sets isCharge false before the order is created, so createOrder sees the flag for this
	 * request.
	 */
	@Override
	public final void pay(Context activity, PayInfo info) {
		info.isCharge = false;
		payInfo = info;
		// 创建订单
		createOrder(activity, info, this , null);
	}

	@Override
	public final void charge(Context activity, PayInfo info) {
		info.isCharge = true;
		payInfo = info;
		// 创建订单
		createOrder(activity, info, this , null);
	}

	/**
	 * Reports order-creation failure only through payCallback; the exception is not passed on.
	 */
	@Override
	public final void afterFailed(String reason, Exception e) {
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(reason);
		}
	}

	@Override
	public final void afterSuccess(SFOrder order) {
		// 使用第三方的支付平台完成充值
		startPayment(order);
	}
	
	/**
	 * Scans points in list order and returns the first whose itemName matches and whose price
	 * equals unitPrice times defaultCount, or whose price is 0. Example: for points [A price 0, A
	 * price 600] and a request for A at 300 times 2, the first point wins although the second
	 * matches exactly. Returns null when no point matches.
	 */
	private PayPoint findPayPoint(){
		List points = GameConfig.getInstance().getPayPoints();
		for (Iterator iterator = points.iterator(); iterator.hasNext();) {
			PayPoint payPoint = (PayPoint) iterator.next();
			if (payPoint.itemName.equals(payInfo.itemName) && payPoint.price == payInfo.unitPrice * payInfo.defaultCount) {
				return payPoint;
			}
			else if(payPoint.itemName.equals(payInfo.itemName) && payPoint.price == 0)
			{
				return payPoint;
			}
		}
		new Exception("DONT FIND PAY POINT");
		Log.e("ganga","DONT FIND PAY POINT");
		return null;
	}

	/**
	 * 打开第三方的支付面板; 没有匹配的充值点时按配置的默认汇率计算游戏货币
	 * @param info
	 */
	private void startPayment(SFOrder info) {
		// Takes the request total from unitPrice times defaultCount through SFMoney, then
		// truncates the yuan value to an int with intValue.
		int amount = (SFMoney.createFromRMBFen(new BigDecimal(payInfo.unitPrice)).multiply(new BigDecimal(payInfo.defaultCount)).valueOfRMBYuan()).intValue();
		
		PayPoint payPoint = findPayPoint();
		RoleData roleData = GameConfig.getInstance().getRoleData();
		// Requires zoneId from stored role data; without it the method logs and returns without
		// opening any panel.
		String zoneId = roleData == null ? null : roleData.zoneId; 
		if(zoneId == null)
		{
			Log.e("ganga","please ensure call setRoleData function");
			return;
		}
		
		if(payPoint == null)
		{
			// With no matching point, gameId is parsed as an integer rate: an amount of 12 with
			// gameId "10" gives 120. The item name is shown as the title.
			int amoney = Integer.valueOf(GameConfig.getInstance().gameId) * amount;
			Log.e("zz","amoney=" + amoney);
			WELDENOInstace.CH_PayActionPanel(info.orderId, zoneId, amount, amoney, payInfo.itemName, new DefaultPayCallback(this));
		}
		else
		{
			// With a matching point, its pointRate sets the game-currency amount (12 at rate 5
			// gives 60), and its pointTitle is shown in the panel.
			int amoney = payPoint.pointRate * amount;
			Log.e("zz","point is find  --amoney=" + amoney);
			WELDENOInstace.CH_PayActionPanel(info.orderId, zoneId, amount, amoney, payPoint.pointTitle, new PointPayCallback(this));
		}
	}
}
