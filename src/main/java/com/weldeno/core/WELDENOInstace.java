/*
 * Static entry point of the SDK. CH_SDKInit must be called first: it stores the game activity in
 * Context, which LoadConfigImpl, GetDeviceNo and the logout dialog read, and then runs
 * SDKControl.Init. The other CH_ methods forward to the login, user-centre and payment controls or
 * to UserHttpBiz. uEntity and sEntity hold the current user and the SDK parameters that
 * GetViewHttpParams signs with.
 */
package com.weldeno.core;

import android.app.Activity;

import com.weldeno.biz.control.PayActionControl;
import com.weldeno.biz.control.SDKControl;
import com.weldeno.biz.control.UserCenterControl;
import com.weldeno.biz.control.UserRegLoginControl;
import com.weldeno.biz.http.UserHttpBiz;
import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.callback.UserCenterCallBack;
import com.weldeno.callback.UserLoginCallBack;
import com.weldeno.callback.UserPayCallBack;
import com.weldeno.entity.SDKInfoEntity;
import com.weldeno.entity.UserInfoEntity;
import com.weldeno.view.login2.UserLogout;

/**
 * SDK入口: 保存当前游戏窗口、用户和SDK参数, CH_* 方法交给对应的逻辑控制
 */
public class WELDENOInstace {
	// 游戏窗口
	public static Activity Context;
	// 当前登录用户
	public static UserInfoEntity uEntity;
	// SDK参数
	public static SDKInfoEntity sEntity;

	/** 初始化SDK */
	public static void CH_SDKInit(Activity context) {
		// Context is assigned before SDKControl.Init runs, so anything Init calls can already use
		// it.
		Context = context;
		SDKControl.Init();
	}

	/** 登录/注册窗口 */
	public static void CH_UserRegLoginPanel(UserLoginCallBack callBack, boolean isFastLogin) {
		UserRegLoginControl.Show(callBack, isFastLogin);
	}

	/** 用户中心 */
	public static void CH_UserCenterPanel(UserCenterCallBack callBack, boolean isShow) {
		UserCenterControl.Show(callBack, isShow);
	}

	/** 支付窗口 */
	public static void CH_PayActionPanel(String OutPayNo, String ServerNo, int Money, int PMoney,
			String MoneyName, UserPayCallBack callBack) {
		PayActionControl.Show(OutPayNo, ServerNo, Money, PMoney, MoneyName, callBack);
	}

	/** 进入游戏 */
	public static void CH_EnterGame(String ServerNo, String ServerName, String RoleID, String RoleName,
			HttpDataCallBack callBack) {
		// RoleID must be a decimal integer; a value like "r12" throws NumberFormatException before
		// any request is made.
		UserHttpBiz.EnterGame(ServerNo, ServerName, Integer.valueOf(RoleID), RoleName, callBack);
	}

	/** 角色升级 */
	public static void CH_UserUpLevel(String ServerNo, String RoleName, int Level, HttpDataCallBack callBack) {
		UserHttpBiz.UserUpLevel(ServerNo, RoleName, Level, callBack);
	}

	/** 退出面板 */
	public static void CH_UserLogout() {
		// Builds the dialog on the activity stored by CH_SDKInit.
		new UserLogout(Context).showDialog();
	}
}
