/*
 * Receives the outcome of ChatManager.sendMessage as one SendResult.
 */
package com.qihoo.gamecenter.sdk.wukong.chat.listener;

import com.qihoo.gamecenter.sdk.wukong.chat.ChatResponse;

public interface SendResultListener {
	void onResult(ChatResponse.SendResult result);
}
