/*
 * Singleton that polls the server for one room's chat messages and fans them out to registered
 * listeners. enterRoom resets the cursor and posts the poll runnable on the main looper. Each run
 * requests the messages after lastId, passes every parsed message as CODE_CHAT to each listener,
 * and schedules the next run one second after the answer arrives. leaveRoom clears the room and
 * cancels the pending run; an answer that arrives afterwards is dropped and schedules nothing,
 * which ends the chain.
 */
package com.qihoo.gamecenter.sdk.wukong.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.wukong.gamevideo.gift.GiftManager;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息中心：receives the messages of the room entered, asking the server every second for the ones
 * after the last received, and hands each on to the listeners on the main looper.
 */
public class IMManager {
	private static IMManager sInstance;
	/**
	 * Copy-on-write, so a listener may add or remove listeners inside onMessage while the list is
	 * being iterated.
	 */
	private final List<MessageNotify.OnMessageListener> listeners = new CopyOnWriteArrayList<MessageNotify.OnMessageListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private String roomId;
	private long lastId;

	public static synchronized IMManager getInstance() {
		if (sInstance == null) {
			sInstance = new IMManager();
		}
		return sInstance;
	}

	public void addListener(MessageNotify.OnMessageListener listener) {
		listeners.add(listener);
	}

	public void removeListener(MessageNotify.OnMessageListener listener) {
		listeners.remove(listener);
	}

	public void enterRoom(Context context, String roomId) {
		// Keeps the application context so the long-lived singleton does not hold on to an
		// Activity.
		this.context = context.getApplicationContext();
		this.roomId = roomId;
		// A cursor of 0 asks for the messages after id 0 in the new room.
		lastId = 0;
		// Drops a poll that is still pending for the previous room before starting this room's
		// chain.
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	public void leaveRoom() {
		roomId = null;
		handler.removeCallbacks(poll);
	}

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			// Captures the room as it is when the request goes out; the callback compares it with
			// the current roomId, so answers for a room that was left or replaced are discarded
			// and not rescheduled.
			final String room = roomId;
			GiftManager.request(context, UrlConfig.getChatMessagesUrl(context, room, lastId), null, new GiftManager.Callback() {
				@Override
				public void onResult(int errno, String errmsg, Object data) {
					if (!room.equals(roomId)) {
						return;
					}
					// A nonzero errno skips the loop but still reschedules. The cursor takes each
					// message's id in turn, so it ends at the last one listed: ids 41, 42, 43 make
					// the next request ask for messages after 43.
					for (int i = 0; errno == 0 && i < ((JSONArray) data).length(); i++) {
						IMMessage msg = IMMessage.parse(((JSONArray) data).optJSONObject(i));
						lastId = msg.id;
						for (MessageNotify.OnMessageListener listener : listeners) {
							listener.onMessage(MessageNotify.CODE_CHAT, msg);
						}
					}
					// The delay counts from the answer, not from the request, so a slow server
					// stretches the interval.
					handler.postDelayed(poll, 1000);
				}
			});
		}
	};
}
