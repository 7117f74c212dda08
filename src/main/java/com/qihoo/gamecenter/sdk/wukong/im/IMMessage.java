package com.qihoo.gamecenter.sdk.wukong.im;

import org.json.JSONObject;

/**
 * 聊天消息：one message of the room, as the server lists it.
 */
public class IMMessage {
	public long id;
	/** the kind of message; 206 is drawn in red */
	public int type;
	public String qid;
	public String nickname;
	public String text;

	static IMMessage parse(JSONObject json) {
		IMMessage msg = new IMMessage();
		msg.id = json.optLong("id");
		msg.type = json.optInt("type");
		msg.qid = json.optString("qid");
		msg.nickname = json.optString("nickname");
		msg.text = json.optString("text");
		return msg;
	}

	@Override
	public String toString() {
		return id + " " + nickname + "(" + qid + "): " + text;
	}
}
