package com.qihoo.gamecenter.sdk.wukong.im;

/**
 * 消息通知：how the room's messages reach the views. Code 3 is a chat message, 4 the room's welcome
 * line (no message).
 */
public class MessageNotify {
	public static final int CODE_CHAT = 3;
	public static final int CODE_WELCOME = 4;

	public interface OnMessageListener {
		void onMessage(int notifyCode, IMMessage msg);
	}
}
