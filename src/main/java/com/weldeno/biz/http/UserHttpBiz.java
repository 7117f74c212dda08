/*
 * Sends account and game-session requests as signed GET URLs built from GetParamsTable and
 * GetParams, with each reply handed to the caller's HttpDataCallBack. Most calls identify the user
 * through the shared WELDENOInstace.uEntity, so it must be set before them; UserReg, UserLogin,
 * BindUser, SMSPassUpdate and QuesPassUpdate take the user from their arguments instead. Free-text
 * fields such as server and role names, real name and security answers pass through Base64.encode
 * before the usual URL encoding. UserLogout is the only method that changes shared state, clearing
 * uEntity.
 */
package com.weldeno.biz.http;

import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.Base64;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.HttpUntilImpl;

import java.util.HashMap;

public class UserHttpBiz extends HttpBizBase {
	/**
	 * 用户注册
	 * 
	 * @param UserName
	 *            用户名
	 * @param PassWord
	 *            密码
	 * @param Mobile
	 *            手机号 (用户名 / 手机注册方式 二选一；)
	 * @param callBack
	 *            回调HttpDataCallBack接口
	 */
	public static void UserReg(String UserName, String PassWord, String Mobile,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NRegister.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserName", UserName);
		// A non-empty Mobile sends the phone and drops the password; otherwise the password is
		// sent. Mobile must not be null, since length() is called on it.
		if (Mobile.length() > 0) {
			parms.put("Mobile", Mobile);
		} else {
			parms.put("PPassword", PassWord);
		}

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 用户登录
	 * 
	 * @param UserName
	 * @param PassWord
	 * @param callBack
	 */
	public static void UserLogin(String UserName, String PassWord,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NSDKLogin.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserName", UserName);
		// The password goes in as given; GetParams only URL-encodes it and includes it in the
		// Sign.
		parms.put("PPassword", PassWord);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 登录游戏后调用
	 * 
	 * @param ServerNo
	 *            游戏系统 分服标识号
	 * @param ServerName
	 *            游戏系统 分服服务器名
	 * @param RoleID
	 *            游戏系统 角色ID
	 * @param RoleName
	 *            游戏系统 游戏角色名
	 */
	public static void EnterGame(String ServerNo, String ServerName,
			int RoleID, String RoleName, final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NEnterGame.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		// getBytes() uses the platform default charset, and the Base64 text is URL-encoded again
		// by GetParams.
		parms.put("ServerName", Base64.encode(ServerName.getBytes()));
		// User fields are read from uEntity, so it must be set before this call.
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		parms.put("ServerNo", ServerNo);
		parms.put("RoleID", String.valueOf(RoleID));
		// RoleName is encoded as ServerName is; RoleID goes as plain decimal text.
		parms.put("RoleName", Base64.encode(RoleName.getBytes()));

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 绑定用户
	 */
	public static void BindUser(long UserID, String PUserName, String PWD,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "BindUser.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		// Uses the UserID argument rather than uEntity, so no stored user is read here.
		parms.put("PUserID", String.valueOf(UserID));
		parms.put("PUserName", PUserName);
		parms.put("PWD", PWD);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 用户信息更新
	 * 
	 */
	public static void UserInfoUpdate(final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NUpdateInfo.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		parms.put("QQ", WELDENOInstace.uEntity.QQ);
		parms.put("Email", WELDENOInstace.uEntity.Email);
		// RealName must be non-null, since getBytes() is called on it; the other profile fields
		// are sent as plain values.
		parms.put("RealName",
				Base64.encode(WELDENOInstace.uEntity.RealName.getBytes()));
		parms.put("IDCard", WELDENOInstace.uEntity.IDNum);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 用户密码修改 （普通方式）
	 * 
	 * @param OPassWord
	 *            旧密码
	 * @param NPassWord
	 *            新密码
	 */
	public static void UserPassUpdate(String OPassWord, String NPassWord,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "UpdatePwd.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		// Shares UpdatePwd.ashx with SMSPassUpdate; this variant sends PUserID and the old
		// password OPWD, while that one sends Mobile instead.
		parms.put("OPWD", OPassWord);
		parms.put("PWD", NPassWord);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 手机号修改
	 * 
	 * @param Mobile
	 *            手机号
	 * @param callBack
	 */
	public static void UserMobileUpdate(String Mobile,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "UpdatePhone.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		parms.put("Mobile", Mobile);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 注销用户
	 */
	public static void UserLogout(final HttpDataCallBack callBack) {
		// With no stored user nothing is sent and the callback is never called.
		if (WELDENOInstace.uEntity != null) {
			String URL = BaseUrl + "Logout.ashx?";
			HashMap<String, String> parms = GetParamsTable();
			parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
			parms.put("PUserName", WELDENOInstace.uEntity.UserName);

			// The query is built before uEntity is cleared, because the fields above read it; the
			// user is dropped locally before the request is sent, whatever the reply.
			String Params = GetParams(parms);
			WELDENOInstace.uEntity = null;
			HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
		}
	}

	/**
	 * 用户 密保问题绑定
	 * 
	 * @param QuesType
	 *            密码问题选择
	 * @param Answer
	 *            密保答案
	 */
	public static void UserQuesBind(String QuesType, String Answer,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NBindSecret.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		// Only PUserID is sent here, not PUserName, unlike the other calls that read uEntity.
		parms.put("QuestionID", QuesType);
		// Same Base64 encoding of Answer as QuesPassUpdate uses.
		parms.put("Answer", Base64.encode(Answer.getBytes()));

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 用户角色升级
	 * 
	 * @param ServerNo
	 * @param RoleName
	 * @param Level
	 * @param callBack
	 */
	public static void UserUpLevel(String ServerNo, String RoleName, int Level,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NLevelUp.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		parms.put("ServerNo", ServerNo);
		parms.put("RoleName", Base64.encode(RoleName.getBytes()));
		// Level goes as its decimal text, so 35 becomes "35".
		parms.put("Level", String.valueOf(Level));
		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 根据用户名和手机号 设置新密码
	 * 
	 */
	public static void SMSPassUpdate(String UserName, String Mobile,
			String PWD, final HttpDataCallBack callBack) {
		String URL = BaseUrl + "UpdatePwd.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		// Identifies the account by UserName and Mobile with no PUserID, so no stored user is
		// read.
		parms.put("PUserName", UserName);
		parms.put("Mobile", Mobile);
		parms.put("PWD", PWD);
		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 用户支持 支付
	 * 
	 * @param OutPayNo
	 *            外部订单号
	 * @param ServerNo
	 *            游戏系统 分服标识号
	 * @param PayType
	 *            支付方式
	 * @param Money
	 *            支付金额
	 * @param PMoney
	 *            数字点卷金额
	 */
	public static void UserPayAction(String OutPayNo, String ServerNo,
			int PayType, int Money, int PMoney, final HttpDataCallBack callBack) {
		String URL = BaseUrl + "PayOrder.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		// Money and PMoney are ints here, sent as decimal text; the same fields in PayHttpBiz come
		// from a PayOrderEntity.
		parms.put("PUserID", String.valueOf(WELDENOInstace.uEntity.UserID));
		parms.put("PUserName", WELDENOInstace.uEntity.UserName);
		parms.put("OutOrderNo", OutPayNo);
		parms.put("ServerNo", ServerNo);
		parms.put("PayType", String.valueOf(PayType));
		parms.put("Money", String.valueOf(Money));
		parms.put("PMoney", String.valueOf(PMoney));

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * 根据密保问题找回密码
	 * 
	 * @param UserName
	 *            用户名
	 * @param QuesType
	 *            问题
	 * @param Answer
	 *            答案
	 * @param PassWord
	 *            新密码
	 * @param callBack
	 */
	public static void QuesPassUpdate(String UserName, String QuesType,
			String Answer, String PassWord, final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NUpdatePwdBySecret.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		parms.put("PUserName", UserName);
		parms.put("QuestionID", QuesType);
		// Same QuestionID key and Base64 Answer encoding as UserQuesBind.
		parms.put("Answer", Base64.encode(Answer.getBytes()));
		parms.put("PWD", PassWord);

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

}
