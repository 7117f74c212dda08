/*
 * Receives a login outcome: user id and token, an error code, or cancellation.
 */
package com.weldeno.callback;

/**
 * 登录回调
 */
public abstract class UserLoginCallBack {
	public abstract void Success(long UserID, String Token);

	public abstract void Fail(String ErrorCode);

	public abstract void Canel();
}
