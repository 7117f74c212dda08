/*
 * Receives an Alipay payment's outcome: Success, or Fail with the returned status.
 */
package com.weldeno.callback;

/**
 * 支付宝支付回调
 */
public abstract class AliPayCallBack {
	public abstract void Success();

	public abstract void Fail(String ErrorCode);
}
