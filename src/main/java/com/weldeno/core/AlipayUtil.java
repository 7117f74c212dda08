/*
 * Holds one order's fields. pay builds an order string of quoted key="value" pairs, runs
 * PayTask.payV2 on a new thread, and posts the outcome to the main looper. The static callBack is
 * shared by every instance and read only when the result arrives, so a null callBack silently
 * drops the result.
 */
package com.weldeno.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.weldeno.callback.AliPayCallBack;

import java.util.Map;

/**
 * 支付宝客户端支付: 把订单交给支付宝客户端, 支付结果在主线程通过callBack返回
 */
public class AlipayUtil {
	// 支付结果回调
	public static AliPayCallBack callBack;
	// 支付成功的结果码
	private static final String PAY_SUCCESS = "9000";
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
		// For orderNo A1 and price 0.01 this gives
		// out_trade_no="A1"&subject="…"&body="…"&total_fee="0.01", with the values inserted as
		// they are.
		final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + price + "\"";
		// The handler is bound to the main looper, so the callback runs on the main thread
		// whichever thread called pay.
		final Handler handler = new Handler(Looper.getMainLooper());
		// 支付宝客户端的支付会阻塞, 不能在主线程调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				// Every status other than 9000 is reported through Fail, including null when the
				// map has no resultStatus.
				final String status = result.get("resultStatus");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack == null) {
							return;
						}
						if (PAY_SUCCESS.equals(status)) {
							callBack.Success();
						} else {
							callBack.Fail(status);
						}
					}
				});
			}
		}).start();
	}
}
