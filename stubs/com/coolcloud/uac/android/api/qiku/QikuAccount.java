package com.coolcloud.uac.android.api.qiku;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.coolcloud.uac.android.api.ErrInfo;
import com.coolcloud.uac.android.api.OnResultListener;
import com.coolcloud.uac.android.api.support.UserInfo;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Plain stand-in of the phone maker's account SDK, a sign-in service (not shipped with this code). The
 * phone's one account signs in with a new access token, good for an hour of the system clock;
 * authenticate knows only the tokens it issued: 1051 for an unknown one, 1035 for an expired one.
 * Without a network each call answers 1002; cancelNext stands for the player closing its screen.
 * Each answer comes on the caller's handler, half a second later: the player's time on its screen.
 */
public class QikuAccount {
	public static final String NICKNAME = "手机用户";
	private static final String OPEN_ID = UUID.randomUUID().toString();
	private static final long TOKEN_LIFE = 3600 * 1000L;
	/** the player closes the next sign-in or check, for a test; used once */
	public static boolean cancelNext;
	/** issued tokens and when they expire (SystemClock.elapsedRealtime) */
	private static final Map<String, Long> tokens = new HashMap<String, Long>();

	public static QikuAccount get(Context context, String appId) {
		return new QikuAccount();
	}

	public UserInfo getUserInfo() {
		return new UserInfo();
	}

	public void login(Context context, Handler handler, OnResultListener listener) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, SystemClock.elapsedRealtime() + TOKEN_LIFE);
		Bundle result = new Bundle();
		result.putString("openid", OPEN_ID);
		result.putString("access_token", token);
		answer(context, handler, listener, null, result);
	}

	/** request: "accessToken" */
	public void authenticate(Context context, Bundle request, Handler handler, OnResultListener listener) {
		answer(context, handler, listener, check(request.getString("accessToken")), new Bundle());
	}

	public static ErrInfo check(String accessToken) {
		Long expiry = tokens.get(accessToken);
		if (expiry == null) {
			return new ErrInfo(1051, "token unknown");
		}
		return expiry < SystemClock.elapsedRealtime() ? new ErrInfo(1035, "token expired") : null;
	}

	public static void answer(Context context, Handler handler, final OnResultListener listener, ErrInfo error,
			final Bundle result) {
		final boolean cancel = cancelNext;
		cancelNext = false;
		final ErrInfo answer = DisplayUtils.isNetworkAvailable(context) ? error : new ErrInfo(1002, "network unavailable");
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (cancel) {
					listener.onCancel();
				} else if (answer != null) {
					listener.onError(answer);
				} else {
					listener.onResult(result);
				}
			}
		}, 500);
	}
}
