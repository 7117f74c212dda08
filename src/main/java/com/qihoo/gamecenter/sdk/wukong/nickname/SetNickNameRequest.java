/*
 * Posts a nickname change to the server on a background thread and hands the parsed result back
 * through a callback on the thread that called send. doRequest performs the blocking HTTP post,
 * sending the nickname plus the common parameters from UrlConfig. SetNickNameResponse turns the
 * JSON reply into two error codes and a message.
 */
package com.qihoo.gamecenter.sdk.wukong.nickname;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;
import com.qihoo.gamecenter.sdk.common.hosts.ParamEncoder;
import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.common.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class SetNickNameRequest {

	public interface SetNickNameCallback {
		void onResult(SetNickNameResponse response);
	}

	public static class SetNickNameResponse {
		/**
		 * -1-初始化为失败，0-请求成功，其他-失败
		 */
		public int errorCode = -1;
		/**
		 * -1-初始化为失败，0-请求成功，其他-失败
		 */
		public int errNo = -1;
		/**
		 * 错误信息
		 */
		public String errMsg;

		/**
		 * Leaves both codes at -1 when jsonStr is null or empty. errno and errmsg are read from
		 * the content object only when error_code is 0. A missing content object makes
		 * getJSONObject throw; the exception is caught and logged, so errNo stays -1. A missing
		 * errmsg gives an empty string.
		 */
		public void parse(String jsonStr) {
			try {
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject json = new JSONObject(jsonStr);
					errorCode = json.optInt("error_code", -1);
					if (errorCode == 0) {
						JSONObject content = json.getJSONObject("content");
						if (content != null) {
							errNo = content.optInt("errno", -1);
							errMsg = content.optString("errmsg");
						}
					}
				}
			} catch (Throwable e) {
				Logger.error("SetUserInfoRequest", "parse error",
						e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Blocks until the post returns; yields null without sending anything when context is null or
	 * the name is empty.
	 */
	protected static String doRequest(Context context, String nickName) {
		String result = null;
		if ((context != null) && !TextUtils.isEmpty(nickName)) {
			String url = UrlConfig.getPostUrl(context);

			// nickname
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("nickname", nickName);
			// addCommonParams returns the map to use, so its result replaces params before
			// encoding.
			params = UrlConfig.addCommonParams(context, params);
			Logger.debug("SetUserInfoRequest", "[post url]: ", url);
			Logger.debug("SetUserInfoRequest", "[post params]: ", params);
			HttpClient http = HttpClient.getInstance(context);
			String rawParams = ParamEncoder.encode(params);
			result = http.post(rawParams, url);
			Logger.debug("SetUserInfoRequest", "[result]" + result);
		}
		return result;
	}

	public static boolean send(
			final Context context, 
			final String nickName,
			final SetNickNameCallback callback) {

		boolean started = (context != null);
		if (started) {
			// The Handler is created on the calling thread, so that thread needs a Looper; the
			// callback later runs on it.
			final Handler handler = new Handler();
			new Thread(
					new Runnable() {
						@Override
						public void run() {
							final SetNickNameResponse response = new SetNickNameResponse();
							String reply = doRequest(context, nickName);
							// parse runs even when reply is null, so the callback always receives
							// a non-null response, with -1 codes on failure.
							response.parse(reply);

							handler.post(
									new Runnable() {
										@Override
										public void run() {
											if (callback != null) {
												callback.onResult(response);
											}
										}
									});
						}
					}).start();
		}

		// False only when context is null; in that case no thread starts and the callback is never
		// called.
		return started;
	}
}
