/*
 * Builds a room record from one JSON object of the room list. Each field is read with optString,
 * so a missing key gives an empty string. FloatController.open uses roomId to enter the IM room.
 */
package com.qihoo.gamecenter.sdk.wukong.gamechannel;

import com.qihoo.gamecenter.sdk.wukong.util.FormatUtils;

import org.json.JSONObject;

/**
 * 游戏直播间：a live room of the game as the room list gives it.
 */
public class GameChannelInfo {
	public String roomId;
	public String title;
	public String authorQid;
	public String nickName;
	public String personNum;
	public String avatar;

	public static GameChannelInfo parse(JSONObject json) {
		GameChannelInfo info = new GameChannelInfo();
		info.roomId = json.optString("id");
		info.title = json.optString("title");
		info.authorQid = json.optString("qid");
		info.nickName = json.optString("name");
		// The viewer count is kept as text, as FormatUtils.formatCount returns it.
		info.personNum = FormatUtils.formatCount(json.optString("person_num"));
		info.avatar = json.optString("avatar");
		return info;
	}
}
