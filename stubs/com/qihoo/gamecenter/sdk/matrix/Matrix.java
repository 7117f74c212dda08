package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.appstore.updatelib.UpdateManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.PluginActivity;
import com.qihoo.gamecenter.sdk.common.hosts.DomainHostManager;
import com.qihoo.gamecenter.sdk.login.plugin.coolcloud.CoolCloudLoginManager;
import com.qihoo.gamecenter.sdk.login.plugin.coolcloud.TokenCheckCallback;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginUiHelper;
import com.qihoo.gamecenter.sdk.wukong.WukongHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Plain stand-in of the other vendor's game SDK host, a sign-in and billing service (not shipped with
 * this code). It keeps each intent it is handed (intents) and answers by "function_code" on the main
 * looper, as the host's screen would: its own login (257, 268, and 258, the phone-account plug-in's retry)
 * signs the player in with a new access token, 1025 answers unpaid unless setPaid marked the
 * "app_order_id" paid, 2056 (a recharge of the live room's bananas) unpaid unless setRechargePaid,
 * 265, 2050 and 2069 answer done, 2070 is only kept.
 * On its first call in an app it runs the SDK's start-up steps, as the host does: the host table's
 * refresh, the update check, CoolCloudLoginManager.init and the live feature's WukongHelper.init with
 * the game's activity. When that plug-in is on, the login code it
 * gives to the phone-account login opens ContainerActivity, the plug-in's screen, which answers the
 * login call; switchNextLogin stands for the player's switch to it on the host's own login screen; and
 * 265 checks the phone account's token when the last login was by phone account. After a successful
 * login it sets the SDK's LoginInfo and shows its floating icon (FloatingIcon).
 */
public final class Matrix {
	public static final List<Intent> intents = new ArrayList<Intent>();
	/** the next login answer in place of a new token, for a test; used once */
	public static String nextLoginReply;
	/** the player switches from the host's next own login to the phone-account login, for a test; used once */
	public static boolean switchNextLogin;
	/** the qid of the host's own player */
	public static final String QID = "360001";
	/** the login call's callback: the plug-in's retry and switch answer it */
	private static IDispatcherCallback loginCallback;
	private static final Set<String> paidOrders = new HashSet<String>();
	private static Context startedIn;
	private static boolean rechargePaid;

	/** a test's own call: recharges count as paid from now on, or unpaid again */
	public static void setRechargePaid(boolean paid) {
		rechargePaid = paid;
	}

	/** a test's own call: the order counts as paid from now on */
	public static void setPaid(String appOrderId) {
		paidOrders.add(appOrderId);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		invokeActivity(context, intent, callback);
	}

	public static void invokeActivity(Context context, final Intent intent, IDispatcherCallback callback) {
		if (startedIn != context.getApplicationContext()) {
			startedIn = context.getApplicationContext();
			DomainHostManager.getInstance(context).refreshHosts();
			UpdateManager.checkUpdate(context);
			CoolCloudLoginManager.getInstance().init(context);
			if (context instanceof Activity) {
				WukongHelper.init((Activity) context);
			}
		}
		intents.add(intent);
		CoolCloudLoginManager coolCloud = CoolCloudLoginManager.getInstance();
		int code = intent.getIntExtra("function_code", 0);
		if (code == 257 || code == 258 || code == 268) {
			callback = callback != null ? callback : loginCallback;
			if (!(callback instanceof LoginAnswer)) {
				callback = new LoginAnswer(context, callback);
			}
			loginCallback = callback;
			coolCloud.updateFuncCodes(context);
			if (coolCloud.isEnabled() && code != 258 && code != coolCloud.getQihooFuncCode()) {
				PluginActivity.setHostCallback(callback);
				context.startActivity(intent);
				return;
			}
			if (switchNextLogin) {
				switchNextLogin = false;
				coolCloud.launchQikuLogin(context, intent, callback);
				return;
			}
			LoginUiHelper.saveLoginFlag(context, true);
		} else if (code == 265 && !LoginUiHelper.readLoginFlag(context, true)) {
			checkQikuToken(context, callback);
			return;
		}
		if (callback == null) {
			return;
		}
		final IDispatcherCallback answerTo = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answerTo.onFinished(answer(intent));
			}
		});
	}

	private static String answer(Intent intent) {
		switch (intent.getIntExtra("function_code", 0)) {
		case 257:
		case 258:
		case 268:
			String reply = nextLoginReply;
			nextLoginReply = null;
			return reply != null ? reply : "{\"errno\":0,\"data\":{\"access_token\":\"" + UUID.randomUUID() + "\"}}";
		case 1025:
			String order = intent.getStringExtra("app_order_id");
			return paidOrders.contains(order) ? "{\"errno\":0,\"data\":{\"app_order_id\":\"" + order + "\"}}"
					: "{\"errno\":1,\"errmsg\":\"unpaid\"}";
		case 2056:
			return rechargePaid ? "{\"errno\":0}" : "{\"errno\":1,\"errmsg\":\"unpaid\"}";
		case 265:
		case 2050:
		case 2069:
			return "{\"errno\":0}";
		default:
			return "{\"errno\":-1,\"errmsg\":\"unknown function_code\"}";
		}
	}

	/**
	 * A successful login, the host's own or the plug-in's: the host sets the SDK's LoginInfo (the
	 * plug-in sets qid and token itself) and shows its floating icon over the game's activity.
	 */
	private static class LoginAnswer implements IDispatcherCallback {
		private final Context context;
		private final IDispatcherCallback game;

		LoginAnswer(Context context, IDispatcherCallback game) {
			this.context = context;
			this.game = game;
		}

		@Override
		public void onFinished(String data) {
			try {
				JSONObject answer = new JSONObject(data);
				if (answer.optInt("errno", -1) == 0) {
					if (LoginUiHelper.readLoginFlag(context, true)) {
						LoginInfo.setOpenId(context, QID);
						LoginInfo.setAccessToken(answer.getJSONObject("data").getString("access_token"));
					}
					LoginInfo.setQt(UUID.randomUUID().toString());
					if (context instanceof Activity) {
						FloatingIcon.show((Activity) context);
					}
				}
			} catch (Exception e) {
				// not a login answer: the game hears it as it is
			}
			game.onFinished(data);
		}
	}

	private static void checkQikuToken(Context context, final IDispatcherCallback callback) {
		CoolCloudLoginManager.getInstance().checkQikuToken(context, new TokenCheckCallback() {
			@Override
			public void onCheckResult(boolean valid) {
				callback.onFinished(valid ? "{\"errno\":0}" : "{\"errno\":1,\"errmsg\":\"token invalid\"}");
			}

			@Override
			public void onCheckFailed(int errno, String errmsg) {
				callback.onFinished("{\"errno\":" + errno + ",\"errmsg\":\"" + errmsg + "\"}");
			}
		});
	}

	/** this stand-in registers no apps: the package name stands for the app key */
	public static String getAppKey(Context context) {
		return context.getPackageName();
	}
}
