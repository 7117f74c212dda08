/*
 * Singleton that sends room statistics events. reportEnterRoom stores the room's parameters and
 * the entry time. reportReload sends its event without touching that stored state. stop adds the
 * watched seconds to the stored parameters and sends the leave event. context doubles as the flag
 * that an entry is pending: stop clears it, so stop without an entry, or a second stop, sends
 * nothing.
 */
package com.qihoo.gamecenter.sdk.wukong.stat;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.stat.StatUtils;

import java.util.HashMap;

/**
 * 直播间统计：entering the room, reloading its video, and on stop how long it was watched.
 */
public class RoomStatManager {
	private static RoomStatManager sInstance;
	private Context context;
	private HashMap<String, String> room;
	private long enterTime;

	public static synchronized RoomStatManager getInstance() {
		if (sInstance == null) {
			sInstance = new RoomStatManager();
		}
		return sInstance;
	}

	public static synchronized void destroyInstance() {
		sInstance = null;
	}

	public void reportEnterRoom(Context context, String roomId, String source) {
		// This is the context stop later reports with, and its being set is what allows stop to
		// send.
		this.context = context;
		room = params(roomId, source);
		enterTime = System.currentTimeMillis();
		StatUtils.onEvent(context, "360sdk_wukong_room_enter", room);
	}

	public void reportReload(Context context, String roomId, String source) {
		StatUtils.onEvent(context, "360sdk_wukong_room_reload", params(roomId, source));
	}

	public void stop() {
		if (context != null) {
			// Whole seconds, truncated: entering at 1000000 ms and stopping at 1095500 ms gives
			// "95".
			room.put("seconds", String.valueOf((System.currentTimeMillis() - enterTime) / 1000));
			StatUtils.onEvent(context, "360sdk_wukong_room_leave", room);
			context = null;
		}
	}

	private static HashMap<String, String> params(String roomId, String source) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("roomid", roomId);
		params.put("source", source);
		return params;
	}
}
