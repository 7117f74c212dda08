/*
 * Fetches the current user's profile with a GET on a background thread and delivers the parsed
 * result through a callback on the thread that called requestUserInfo. fetchUserInfo does the
 * blocking request. UserInfoResponse reads the error codes, the new-user flag and the nickname
 * from the JSON reply.
 */
package com.qihoo.gamecenter.sdk.wukong.nickname;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;
import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.common.utils.Logger;

import org.json.JSONObject;

public class UserInfoRequest {

	public interface UserInfoCallback {
		void onResult(UserInfoResponse response);
	}

	public static class UserInfoResponse {
		/**
		 * -1-初始化为失败，0-请求成功，其他-失败
		 */
		public int errorCode = -1;
		/**
		 * -1-初始化为失败，0-请求成功，其他-失败
		 */
		public int errNo = -1;

		/**
		 * 0-已经不是新用户了，1-是新用户
		 */
		public int newUser = 0;
		
		public String nickName;

		/**
		 * Any nonzero is_new_user value counts as a new user.
		 */
		public boolean isNewUser() {
			return (newUser != 0);
		}

		/**
		 * Reads three nested levels and stops at the first failing check: error_code must be 0
		 * before content is read, and errno must be 0 before data is read. A missing content or
		 * data object throws inside getJSONObject and is caught, leaving the defaults of -1 codes,
		 * newUser 0 and a null nickName. Missing fields inside data give 0 and an empty nickname.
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
							if (errNo == 0) {
								JSONObject data = content.getJSONObject("data");
								if (data != null) {
									newUser = data.optInt("is_new_user", 0);
									nickName = data.optString("nickname", "");
									Logger.debug("UserInfoRequest", "mIsNewUser="
											+ newUser + ", mNickName="
											+ nickName);
								}
							}
						}
					}
				}
			} catch (Throwable e) {
				Logger.error("UserInfoRequest", "parse error",
						e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Blocks until the GET returns; yields null when context is null or UrlConfig gives an empty
	 * URL.
	 */
	protected static String fetchUserInfo(Context context) {
		String result = null;

		if (context != null) {
			String url = UrlConfig.getUserInfoUrl(context);
			if (!TextUtils.isEmpty(url)) {
				Logger.debug("UserInfoRequest", "[getUserInfoFromServer]url="
						+ url);
				HttpClient http = HttpClient.getInstance(context);
				result = http.get(url);

				Logger.debug("UserInfoRequest", "[getUserInfoFromServer]result="
						+ result);
			}
		}
		return result;

	}

	public static boolean requestUserInfo(final Context context,
			final UserInfoCallback callback) {
		boolean started = (context != null);
		if (started) {
			// The Handler is bound to the caller's Looper, so the callback runs on the thread that
			// called requestUserInfo.
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final UserInfoResponse response = new UserInfoResponse();
					String reply = fetchUserInfo(context);
					// A null reply still produces a response object that keeps its default values.
					response.parse(reply);

					handler.post(new Runnable() {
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

		// False only for a null context; in that case nothing starts and the callback never runs.
		return started;
	}
}
