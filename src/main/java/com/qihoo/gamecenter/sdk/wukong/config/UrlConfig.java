/*
 * Builds the live feature's URLs under BASE. Query-style addresses get qid, token and src encoded
 * through withCommonParams, and any room id or message cursor is appended after them. Post-style
 * addresses are bare BASE plus a path, for callers that send the common params in the body, as
 * ChatManager does.
 */
package com.qihoo.gamecenter.sdk.wukong.config;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.hosts.ParamEncoder;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;

import java.util.HashMap;

/**
 * The live feature's server addresses and the parameters every request carries.
 */
public class UrlConfig {
	public static final String BASE = "http://game.example/wukong/";

	/** adds the player's qid and token and the app (src) to params, and returns it */
	@SuppressWarnings("unchecked")
	public static <V> HashMap<String, V> addCommonParams(Context context, HashMap<String, V> params) {
		// String.valueOf turns a null qid or token into the text "null" instead of leaving it out.
		// The cast to V is unchecked, so params must accept String values.
		params.put("qid", (V) String.valueOf(LoginInfo.getQid()));
		params.put("token", (V) String.valueOf(LoginInfo.getToken()));
		params.put("src", (V) DisplayUtils.getSource(context));
		return params;
	}

	private static String withCommonParams(Context context, String path) {
		return BASE + path + "?" + ParamEncoder.encode(addCommonParams(context, new HashMap<String, String>()));
	}

	public static String getUserInfoUrl(Context context) {
		return withCommonParams(context, "user/info");
	}

	public static String getPostUrl(Context context) {
		return BASE + "user/nickname";
	}

	public static String getGiftListUrl(Context context) {
		return withCommonParams(context, "gift/list");
	}

	public static String getBalanceUrl(Context context) {
		return withCommonParams(context, "gift/balance");
	}

	public static String getSendGiftUrl(Context context) {
		return BASE + "gift/send";
	}

	public static String getRoomListUrl(Context context) {
		return withCommonParams(context, "live/rooms");
	}

	public static String getLiveInfoUrl(Context context, String roomId) {
		// roomid is appended as given after the encoded query, so the common params always come
		// first. Example: roomId 42 gives BASE + "live/info?" + common + "&roomid=42".
		return withCommonParams(context, "live/info") + "&roomid=" + roomId;
	}

	public static String getStreamUrlsUrl(Context context, String roomId) {
		return withCommonParams(context, "live/stream") + "&roomid=" + roomId;
	}

	public static String getChatSendUrl(Context context) {
		return BASE + "chat/send";
	}

	/** the room's messages after the one numbered after */
	public static String getChatMessagesUrl(Context context, String roomId, long after) {
		// after is written in decimal, so 0 gives "&after=0".
		return withCommonParams(context, "chat/messages") + "&roomid=" + roomId + "&after=" + after;
	}

	public static String getStatUrl(Context context) {
		return BASE + "stat";
	}

	public static String getServerTimeUrl(Context context) {
		return BASE + "time";
	}

	/** the live feature's version, sent with the playback stats */
	public static String getVersion() {
		return "1.0";
	}
}
