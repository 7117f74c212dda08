package com.belsanex.cn.ganga.base;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in of the channel framework's client of its own server, a sign-in service (not shipped with
 * this code). Request 9/16 takes a channel's access token (UTF-8 behind a 2-byte length) and answers the
 * user it stands for: user id and user name, written the same way. The server keeps its users in memory,
 * one per token; an empty token or another request is refused.
 */
public class IClient {
	public interface Callback {
		void onResponse(IPR data);

		void onError(String reason);
	}

	private static final Map<String, String> users = new HashMap<String, String>();

	public void request(Activity activity, IPW body, int module, int command, Callback callback) {
		if (module != 9 || command != 16) {
			callback.onError("unknown request " + module + "/" + command);
			return;
		}
		String token = new IPR(body.toByteArray()).readUTF8AsStringWithLength(2);
		if (token.length() == 0) {
			callback.onError("empty token");
			return;
		}
		String userId = users.get(token);
		if (userId == null) {
			userId = String.valueOf(10000 + users.size());
			users.put(token, userId);
		}
		IPW answer = new IPW();
		answer.writeUTF8WithLength(userId, 2);
		answer.writeUTF8WithLength("player" + userId, 2);
		callback.onResponse(new IPR(answer.toByteArray()));
	}
}
