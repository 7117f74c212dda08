/*
 * Routes login requests and stores their results. While SDKControl.LockLogin is set, Show re-runs
 * SDK start-up. Otherwise it opens a quick-login dialog with the last saved account, or the full
 * login dialog if there is none. BindUserLoginInfo turns a server reply into the current user and
 * saves it locally. Close drops the callback and the cached user.
 */
package com.weldeno.biz.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weldeno.callback.UserLoginCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;
import com.weldeno.core.DBUtilImpl;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.login2.FastLogin;
import com.weldeno.view.login2.UserLogin;

/**
 * 用户登陆逻辑控制
 * */
public class UserRegLoginControl {
	// 回调方法
	public static UserLoginCallBack callBack;

	// 用户实体
	private static UserInfoEntity uEntity = null;

	// 显示登录窗口实现回调
	public static void Show(UserLoginCallBack _callBack,boolean isFastLogin) {
		// When login is locked, the new callback is not stored and no dialog opens.
		if(!SDKControl.LockLogin){
			callBack = _callBack;
			if (isFastLogin) {
				DBUtilImpl dbUtil = new DBUtilImpl(WELDENOInstace.Context);
				uEntity = dbUtil.GetLastLoginUser();
				if (uEntity != null) {
					UserQuickActivity(uEntity.UserName, uEntity.PassWord);
					return;
				}
			}
			//没有可用于快速登录的账号,打开登录窗口
			UserLoginActivity();
		}else{
			//登录已锁定,重新初始化sdk
			SDKControl.Init();
		}
	}
	/**
	 * 快速登录
	 * */
	public static void UserQuickActivity(String UserName, String PassWord) {
		FastLogin fastLogin = new FastLogin(WELDENOInstace.Context,UserName,PassWord);
		fastLogin.showDialog();
	}
	/**
	 * 用户登录
	 * */
	public static void UserLoginActivity() {
		if(!SDKControl.LockLogin){
			UserLogin userLogin = new UserLogin(WELDENOInstace.Context);
			userLogin.showDialog();
		}
	}
	/**
	 * 绑定用户登录实体
	 **/
	public static void BindUserLoginInfo(String result, String UserName, String PassWord) {
		// Needs at least 11 pipe-separated fields. Field 1 is the numeric user ID, fields 3 to 9
		// fill the profile and field 10 must be a number. Trailing empty fields are dropped by
		// split, so they cannot fill these positions.
		String[] ReturnInfo = result.split("\\|");
		String loginDate = System.currentTimeMillis() + "";
		WELDENOInstace.uEntity = new UserInfoEntity(Long.valueOf(ReturnInfo[1]), UserName,
				PassWord, ReturnInfo[3], loginDate, true, false);//实例化这个用户。
		WELDENOInstace.uEntity.QQ = ReturnInfo[4];
		WELDENOInstace.uEntity.Email = ReturnInfo[5];
		WELDENOInstace.uEntity.Mobile = ReturnInfo[6];
		WELDENOInstace.uEntity.RealName = ReturnInfo[7];
		WELDENOInstace.uEntity.IDNum = ReturnInfo[8];
		WELDENOInstace.uEntity.QuesType = ReturnInfo[9];
		// The amount is multiplied by ten before encoding, so "12.5" becomes 125.0 and is stored
		// as the text "125.0" passed through EnBase64.
		float MyMoney = Float.valueOf(ReturnInfo[10])*10;
		WELDENOInstace.uEntity.Money = CommonUntilImpl.EnBase64(String.valueOf(MyMoney));
		//本地存储
		DBUtilImpl dbUtil = new DBUtilImpl(WELDENOInstace.Context);
		// Saves a new row for an unknown user name. Otherwise it overwrites the stored row.
		if (!dbUtil.CheckUserInfoForName(UserName)) {
			dbUtil.InsertUser(WELDENOInstace.uEntity);
		}else{
			if(WELDENOInstace.uEntity.UserName.equals(UserLogin.cleanPwdUser)){
				//更新的用户即为清除密码标记的用户时,重置该标记
				UserLogin.cleanPwdUser=null;
			}
			dbUtil.UpdateUser(WELDENOInstace.uEntity, false);
		}
	}

	public static void MsgBoxShow(String title, String msg, final Activity content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(content);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// OK reopens the login dialog, which does nothing while login is locked.
				UserLoginActivity();
			}
		});
		builder.show();
	}

	public static void Close() {
		uEntity = null;
		callBack = null;
	}
}
