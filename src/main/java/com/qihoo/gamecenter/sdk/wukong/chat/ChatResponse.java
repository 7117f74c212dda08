package com.qihoo.gamecenter.sdk.wukong.chat;

/**
 * 聊天服务的应答
 */
public class ChatResponse {
	/** a send's answer: errno 0 is sent, -1 no answer */
	public static class SendResult {
		public final int errno;
		public final String errmsg;

		SendResult(int errno, String errmsg) {
			this.errno = errno;
			this.errmsg = errmsg;
		}
	}
}
