package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.IExtend;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayInfo;

/**
 * Replacement of the channel framework (not shipped with this code). onCreate loads the channel's
 * com.belsanex.cn.ganga.&lt;name&gt;.stub.AdapterFactory, &lt;name&gt; being the manifest meta-data
 * "adapter", and every call is handed on to the part of that factory that matches it; a part the
 * factory leaves null is skipped.
 */
public final class SFOnlineHelper {
	private static IAdapterFactory factory;

	public static void onCreate(Activity activity) {
		String name = IUtils.getMetaDataString(activity, "adapter");
		try {
			factory = (IAdapterFactory) Class.forName("com.belsanex.cn.ganga." + name + ".stub.AdapterFactory").newInstance();
		} catch (Throwable e) {
			Log.e("ganga", "no adapter for channel " + name, e);
			factory = null;
		}
		if (stub() != null) {
			stub().applicationInit(activity);
			stub().onCreate(activity);
		}
	}

	/** the channel's lifecycle part, null when it has none */
	private static IActivityStub stub() {
		return factory == null ? null : factory.activityStub();
	}

	/** the channel's role-data part, null when it has none */
	private static IExtend extend() {
		return factory == null ? null : factory.extend();
	}

	public static void onDestroy(Activity activity) {
		if (stub() != null) stub().onDestroy(activity);
	}

	public static void onPause(Activity activity) {
		if (stub() != null) stub().onPause(activity);
	}

	public static void onRestart(Activity activity) {
		if (stub() != null) stub().onRestart(activity);
	}

	public static void onResume(Activity activity) {
		if (stub() != null) stub().onResume(activity);
	}

	public static void onStop(Activity activity) {
		if (stub() != null) stub().onStop(activity);
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		if (factory != null) factory.userManager().setUserListener(activity, listener);
	}

	public static void login(Activity activity, Object extra) {
		if (factory != null) factory.userManager().login(activity, extra);
	}

	public static void logout(Activity activity, Object extra) {
		if (factory != null) factory.userManager().logout(activity, extra);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		if (factory != null && factory.exiter() != null) {
			factory.exiter().exit(activity, listener);
		} else {
			listener.onNoExiterProvide();
		}
	}

	public static void pay(Activity activity, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		PayInfo info = new PayInfo();
		info.unitPrice = unitPrice;
		info.itemName = itemName;
		info.defaultCount = count;
		info.payCallback = listener;
		if (factory != null) factory.charger().pay(activity, info);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		if (extend() != null) extend().setRoleData(activity, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void setData(Activity activity, String key, Object value) {
		if (extend() != null) extend().setData(activity, key, value);
	}
}
