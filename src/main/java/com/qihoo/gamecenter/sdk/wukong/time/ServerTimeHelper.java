package com.qihoo.gamecenter.sdk.wukong.time;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;
import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;

import org.json.JSONObject;

/**
 * 服务器时间
 */
public class ServerTimeHelper {
	private static Long gap;

	/** the server's clock less this one, in seconds: asked once (blocking), 0 while it can't be had */
	public static synchronized long getServerTimeGap(Context context) {
		if (gap == null) {
			try {
				String answer = HttpClient.getInstance(context).get(UrlConfig.getServerTimeUrl(context));
				long serverTime = new JSONObject(answer).getJSONObject("content").getJSONObject("data").getLong("time");
				gap = serverTime - System.currentTimeMillis() / 1000;
			} catch (Exception e) {
				Logger.error("ServerTimeHelper", e);
				return 0;
			}
		}
		return gap;
	}
}
