package com.qihoo.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live rooms' endpoints of the SDK server stand-in (game.example/wukong/): the game's live rooms
 * (live/rooms), a room's live info (live/info; status "2" is live) and stream URLs (live/stream), the
 * authors' avatars (solid 8x8 PNGs), the room's chat (a message sent to chat/send is listed by
 * chat/messages to all in the room, after the id they name), the playback stats (stat, kept in
 * stats) and the server's clock (time, in seconds). Rooms and messages are kept in memory.
 */
public class LiveEndpoints {
	public static class Room {
		public final String id, title, authorName;
		public volatile String authorQid, status = "2", flvUrl;
		public final int viewers;
		final List<JSONObject> messages = new ArrayList<JSONObject>();

		Room(String id, String title, String authorQid, String authorName, int viewers) {
			this.id = id;
			this.title = title;
			this.authorQid = authorQid;
			this.authorName = authorName;
			this.viewers = viewers;
			flvUrl = "http://" + SdkServer.WUKONG + "live/" + id + ".flv";
		}
	}

	/** the rooms by id, in the list's order */
	public final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	/** each playback stat posted, its "d" */
	public final List<String> stats = new CopyOnWriteArrayList<String>();
	private final SdkServer server;
	private long lastMessageId;

	LiveEndpoints(SdkServer server) {
		this.server = server;
		for (Room room : new Room[] { new Room("r1", "巅峰对决", "9001", "主播甲", 12345), new Room("r2", "新手教学", "9002", "主播乙", 321) }) {
			rooms.put(room.id, room);
		}
		server.on(SdkServer.WUKONG + "live/rooms", p -> list());
		server.on(SdkServer.WUKONG + "live/info", p -> {
			Room room = rooms.get(p.get("roomid"));
			JSONObject host = new JSONObject().put("qid", room.authorQid).put("name", room.authorName).put("avatar", avatar(room));
			JSONObject video = new JSONObject().put("status", room.status).put("stream_url_flv", room.flvUrl).put("room_key", "key_" + room.id);
			JSONObject roomInfo = new JSONObject().put("id", room.id).put("name", room.title).put("person_num", room.viewers);
			JSONObject user = new JSONObject().put("qid", p.get("qid")).put("client_ip", "127.0.0.1");
			return new JSONObject().put("info", new JSONObject().put("hostinfo", host).put("videoinfo", video).put("roominfo", roomInfo).put("userinfo", user));
		});
		server.on(SdkServer.WUKONG + "live/stream", p -> new JSONObject().put("stream_url_flv", rooms.get(p.get("roomid")).flvUrl));
		server.on(SdkServer.WUKONG + "live/avatar", p -> GiftEndpoints.png(Integer.parseInt(p.get("qid")) * 0x1F3A5));
		server.on(SdkServer.WUKONG + "chat/send", this::send);
		server.on(SdkServer.WUKONG + "chat/messages", this::messages);
		server.on(SdkServer.WUKONG + "stat", p -> {
			stats.add(p.get("d"));
			return new JSONObject();
		});
		server.on(SdkServer.WUKONG + "time", p -> new JSONObject().put("time", System.currentTimeMillis() / 1000));
	}

	private static String avatar(Room room) {
		return "http://" + SdkServer.WUKONG + "live/avatar?qid=" + room.authorQid;
	}

	private JSONArray list() throws Exception {
		JSONArray array = new JSONArray();
		for (Room room : rooms.values()) {
			array.put(new JSONObject().put("id", room.id).put("title", room.title).put("qid", room.authorQid)
					.put("name", room.authorName).put("person_num", room.viewers).put("avatar", avatar(room)));
		}
		return array;
	}

	/** the sender's nickname is the one set on the server, else the qid */
	private Object send(Map<String, String> p) throws Exception {
		Room room = rooms.get(p.get("roomid"));
		if (room == null) {
			return SdkServer.envelope(1, "直播间不存在", null);
		}
		SdkServer.User user;
		synchronized (server) {
			user = server.users.get(p.get("qid"));
		}
		String nickname = user == null || user.nickname.isEmpty() ? p.get("qid") : user.nickname;
		synchronized (this) {
			room.messages.add(new JSONObject().put("id", ++lastMessageId).put("type", 1).put("qid", p.get("qid"))
					.put("nickname", nickname).put("text", p.get("text")));
		}
		return new JSONObject();
	}

	private synchronized JSONArray messages(Map<String, String> p) {
		JSONArray array = new JSONArray();
		for (JSONObject message : rooms.get(p.get("roomid")).messages) {
			if (message.optLong("id") > Long.parseLong(p.get("after"))) {
				array.put(message);
			}
		}
		return array;
	}
}
