package com.weldeno.callback;

/**
 * 用户中心回调
 */
public abstract class UserCenterCallBack {
	/** 用户注销 */
	public abstract void Logout(long UserID);
}
