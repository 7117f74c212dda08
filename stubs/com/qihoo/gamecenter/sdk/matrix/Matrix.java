package com.qihoo.gamecenter.sdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.appstore.updatelib.UpdateManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.hosts.DomainHostManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Plain stand-in of the other vendor's game SDK host, a sign-in and billing service (not shipped with
 * this code). It keeps each intent it is handed (intents) and answers by "function_code" on the main
 * looper, as the host's screen would: 257 signs the player in with a new access token, 1025 answers
 * unpaid unless setPaid marked the "app_order_id" paid, 2056 (a recharge of the live room's bananas) unpaid
 * unless setRechargePaid, 265, 2050 and 2069 answer done, 2070 is only kept.
 * On its first call in an app it runs the SDK's start-up steps, as the host does: the host table's
 * refresh and the update check.
 */
public final class Matrix {
	public static final List<Intent> intents = new ArrayList<Intent>();
	/** the next login answer in place of a new token, for a test; used once */
	public static String nextLoginReply;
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

	public static void invokeActivity(Context context, final Intent intent, final IDispatcherCallback callback) {
		if (startedIn != context.getApplicationContext()) {
			startedIn = context.getApplicationContext();
			DomainHostManager.getInstance(context).refreshHosts();
			UpdateManager.checkUpdate(context);
		}
		intents.add(intent);
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(answer(intent));
			}
		});
	}

	private static String answer(Intent intent) {
		switch (intent.getIntExtra("function_code", 0)) {
		case 257:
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

	/** this stand-in registers no apps: the package name stands for the app key */
	public static String getAppKey(Context context) {
		return context.getPackageName();
	}
}
