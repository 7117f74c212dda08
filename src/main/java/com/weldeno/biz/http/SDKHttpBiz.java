/*
 * Sends two signed GET requests needing no logged-in user, an SMS request and SDK initialisation,
 * with replies passed to the caller's callback.
 */
package com.weldeno.biz.http;

import com.weldeno.callback.HttpDataCallBack;
import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.HttpUntilImpl;

import java.util.HashMap;
import java.util.Locale;

public class SDKHttpBiz extends HttpBizBase {

	/**
	 * 短信服务
	 * 
	 * @param Mobile
	 * @param UserName
	 * @param sType
	 * @param callBack
	 */
	public static void SendSMS(String Mobile, String UserName, int sType,
			final HttpDataCallBack callBack) {
		String URL = BaseUrl + "SendMsg.ashx?";
		HashMap<String, String> parms = GetParamsTable();

		// An empty UserName leaves PUserName out; UserName must not be null, since length() is
		// called on it.
		if (UserName.length() > 0)
			parms.put("PUserName", UserName);
		parms.put("Mobile", Mobile);
		parms.put("TypeCode", String.valueOf(sType));

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

	/**
	 * SDK 初始化 获取基本参数
	 * 
	 * @param callBack
	 */
	public static void InitSDK(final HttpDataCallBack callBack) {
		String URL = BaseUrl + "NSDKInit.ashx?";
		HashMap<String, String> parms = GetParamsTable();
		// Locale.US keeps '.' as the decimal mark on any device; a version of 1.2 is sent as
		// 1.2000.
		parms.put("Version", String.format(Locale.US, "%.4f", WELDENOInstace.sEntity.Version));

		String Params = GetParams(parms);
		HttpUntilImpl.getStringFromUrl(URL + Params, callBack);
	}

}
