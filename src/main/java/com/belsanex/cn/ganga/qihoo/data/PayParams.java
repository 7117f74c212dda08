/*
 * Carries one payment's fields as plain public strings, plus a helper that closes a progress
 * dialog.
 */
package com.belsanex.cn.ganga.qihoo.data;

import android.app.ProgressDialog;

/**
 * 支付参数
 */
public final class PayParams {
	public String refreshToken;
	public String amount;
	public String rate;
	public String productName;
	public String productId;
	public String notifyUri;
	public String appName;
	public String appUserName;
	public String appUserId;
	public String reserved1;
	public String reserved2;
	public String appOrderId;

	/**
	 * Accepts null and an already hidden dialog; only a showing dialog is dismissed, so repeated
	 * calls do nothing.
	 */
	public static void dismissDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
