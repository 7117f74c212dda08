/*
 * Keeps the user-center callback in a static field and opens the user center activity only when
 * asked. Close clears the callback.
 */
package com.weldeno.biz.control;

import android.content.Intent;

import com.weldeno.callback.UserCenterCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.view.usercenter.UserCenter;

/**
 * 用户中心 逻辑控制
 * */
public class UserCenterControl {

	// 回调方法
	public static UserCenterCallBack callBack;
	
	// 显示用户中心实现回调
	public static void Show(UserCenterCallBack _callBack,boolean isShow){
		// The callback is replaced even when isShow is false.
		callBack=_callBack;
		if(isShow){
			UserCenterActivity();
		}
	}
	/**
	 * 用户中心
	 * */
	private static void UserCenterActivity() {
			Intent info=new Intent(WELDENOInstace.Context,UserCenter.class);
			WELDENOInstace.Context.startActivity(info);
	}

	public static void Close(){
		callBack=null;
	}
}
