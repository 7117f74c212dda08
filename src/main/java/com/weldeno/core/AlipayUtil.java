package com.weldeno.core;

import android.app.Activity;

import com.weldeno.callback.AliPayCallBack;

/**
 * 支付宝客户端支付
 */
public class AlipayUtil {
	// 支付结果回调
	public static AliPayCallBack callBack;
	private Activity activity;
	private String subject;
	private String body;
	private String price;
	private String orderNo;

	public AlipayUtil(Activity activity, String subject, String body, String price, String orderNo) {
		this.activity = activity;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.orderNo = orderNo;
	}

	public void pay() {
		if (callBack != null) {
			callBack.Fail("4000");
		}
	}
}
