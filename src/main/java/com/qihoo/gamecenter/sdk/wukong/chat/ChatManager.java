/*
 * A lazily created singleton that posts one chat message. roomid and text, plus the common qid,
 * token and src, are encoded into a form body and sent to the chat send URL through
 * GiftManager.request. The request's errno and errmsg are wrapped in a SendResult for the
 * listener.
 */
package com.qihoo.gamecenter.sdk.wukong.chat;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.hosts.ParamEncoder;
import com.qihoo.gamecenter.sdk.wukong.chat.listener.SendResultListener;
import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftManager;

import java.util.HashMap;

/**
 * 聊天：sends the player's messages to the room; they come back to the room through IMManager.
 */
public class ChatManager {
	private static ChatManager sInstance;

	public static synchronized ChatManager getInstance() {
		if (sInstance == null) {
			sInstance = new ChatManager();
		}
		return sInstance;
	}

	public void sendMessage(Context context, String roomId, String text, final SendResultListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomid", roomId);
		params.put("text", text);
		// The common params go into this body, not the URL, because getChatSendUrl returns a bare
		// address.
		String body = ParamEncoder.encode(UrlConfig.addCommonParams(context, params));
		GiftManager.request(context, UrlConfig.getChatSendUrl(context), body, new GiftManager.Callback() {
			@Override
			public void onResult(int errno, String errmsg, Object data) {
				listener.onResult(new ChatResponse.SendResult(errno, errmsg));
			}
		});
	}
}
