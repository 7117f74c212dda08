package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain stand-in of the payment app's client (the served com.alipay.sdk:alipaysdk-android needs the
 * payment app on the device or its maker's pages, neither of which is here), a billing service: payV2
 * answers "4000" (not paid) for every order unless a test's own call to markPaid has marked that
 * order paid, then "9000" once. Only the members AlipayUtil calls.
 */
public class PayTask {
	private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

	public PayTask(Activity activity) {
	}

	/** a test's own call: the user pays this order in the payment app */
	public static void markPaid(String orderNo) {
		paid.add(orderNo);
	}

	public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Matcher order = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", order.find() && paid.remove(order.group(1)) ? "9000" : "4000");
		return result;
	}
}
