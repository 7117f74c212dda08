/*
 * Builds the signed query strings used by every API call here: GetParamsTable seeds a map from the
 * shared WELDENOInstace.sEntity, callers add fields, and GetParams adds device and time fields and
 * an MD5 Sign.
 */
package com.weldeno.biz.http;

import android.net.Uri;

import com.weldeno.core.WELDENOInstace;
import com.weldeno.core.CommonUntilImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpBizBase {
	protected static final String BaseUrl = "http://api.sdkhost.example/Api/";

	/**
	 * 创建带有基础参数(AppID|UserID|SourceID) 的HashMap 对象，
	 * 供各Api 继续添加参数
	 */
	protected static HashMap<String, String> GetParamsTable() {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("AppID", String.valueOf(WELDENOInstace.sEntity.AppID));
		list.put("UserID", String.valueOf(WELDENOInstace.sEntity.AppUserID));
		list.put("SourceID", String.valueOf(WELDENOInstace.sEntity.AppSourceID));
		return list;
	}

	/**
	 * 获取形如"Parms1=Value1&Params2=Value2..&Sign=xxx" 的请求参数, 值经URL编码; Sign按未编码的值计算
	 * 
	 * @param parms
	 */
	protected static String GetParams(HashMap<String, String> parms) {
		parms.put("DeviceNo", WELDENOInstace.sEntity.DeviceNo);// 设备号
		parms.put("Times", CommonUntilImpl.GetNowUnixTime());// 时间戳

		String UrlParms = "";
		String Sign = "";
		Iterator<Map.Entry<String, String>> iter = parms.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String Key = entry.getKey();
			String Value = entry.getValue();
			// Every pair ends with '&', leaving a trailing separator that the Sign pair completes.
			UrlParms += Key + "=" + Uri.encode(Value) + "&";

			// Sign takes bare values, no keys, in the same iteration order as the query pairs, so
			// the two stay aligned.
			Sign += Value;
		}

		Sign = CommonUntilImpl.GetMD5Code(Sign + WELDENOInstace.sEntity.AppKey);// 生成Md5验证码
		return UrlParms + "Sign=" + Sign;
	}
}
