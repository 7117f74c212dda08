package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IAdapterFactory;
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
		if (factory != null && factory.activityStub() != null) {
			factory.activityStub().applicationInit(activity);
			factory.activityStub().onCreate(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		if (factory != null && factory.activityStub() != null) factory.activityStub().onDestroy(activity);
	}

	public static void onPause(Activity activity) {
		if (factory != null && factory.activityStub() != null) factory.activityStub().onPause(activity);
	}

	public static void onRestart(Activity activity) {
		if (factory != null && factory.activityStub() != null) factory.activityStub().onRestart(activity);
	}

	public static void onResume(Activity activity) {
		if (factory != null && factory.activityStub() != null) factory.activityStub().onResume(activity);
	}

	public static void onStop(Activity activity) {
		if (factory != null && factory.activityStub() != null) factory.activityStub().onStop(activity);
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
		if (factory != null && factory.extend() != null) factory.extend().setRoleData(activity, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void setData(Activity activity, String key, Object value) {
		if (factory != null && factory.extend() != null) factory.extend().setData(activity, key, value);
	}
}
