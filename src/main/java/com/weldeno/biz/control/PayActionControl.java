/*
 * Starts a payment. Show fills a new static order from the caller's values and the logged-in user,
 * opens the payment activity and keeps the callback. The order, the chosen bank and the callback
 * stay in static fields until Close clears them.
 */
package com.weldeno.biz.control;

import android.content.Intent;

import com.weldeno.callback.UserPayCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.entity.BankInfoEntity;
import com.weldeno.entity.PayOrderEntity;
import com.weldeno.view.payment.PayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 启动支付逻辑控制
 * */
public class PayActionControl {

	// 回调方法
	public static UserPayCallBack callBack;
	// 支付订单实体
	public static PayOrderEntity pEntity = null;
	// 用户选择的银行信息
	public static BankInfoEntity bEntity = null;

	// 显示支付窗口
	public static void Show(String OutPayNo, String ServerNo, int Money,
			int PMoney, String MoneyName,UserPayCallBack callBack) {
		// 初始化支付订单实体
		pEntity = new PayOrderEntity();
		pEntity.OutPayNo = OutPayNo;
		// Requires a logged-in user, since the user ID is read from WELDENOInstace.uEntity.
		pEntity.UserID = WELDENOInstace.uEntity.UserID;
		pEntity.ServerNo = ServerNo;
		// Amounts go in as their decimal text, passed through CommonUntilImpl.EnBase64.
		pEntity.Money = CommonUntilImpl.EnBase64(String.valueOf(Money));
		pEntity.PMoney = CommonUntilImpl.EnBase64(String.valueOf(PMoney));
		pEntity.MName = MoneyName;
		// PayTime 当前支付时间
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The sign is taken after this line, so it is computed with every other field already set.
		pEntity.PayTime = sDateFormat.format(new Date());
		// Sign 当前支付验证码
		pEntity.Sign = pEntity.GetNowSign();
		// 开启支付界面
		PayActionControl.PayActivity();
		PayActionControl.callBack = callBack;
	}

	private static void PayActivity() {
		Intent info = new Intent(WELDENOInstace.Context, PayActivity.class);
		WELDENOInstace.Context.startActivity(info);
	}

	public static void Close() {
		pEntity = null;
		bEntity = null;
		callBack = null;
	}
}
