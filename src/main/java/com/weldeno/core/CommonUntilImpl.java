/*
 * Static helpers shared by the SDK: MD5 hex digests, UTF-8 Base64, Unix seconds, a hashed device
 * id, the phone's line number, signed query parameters for web pages, stream reading, and a list
 * of opened activities closed together by finishAllActivity. GetDeviceNo and GetViewHttpParams
 * read WELDENOInstace's static Context, sEntity and uEntity, so these must be set before either is
 * called.
 */
package com.weldeno.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具: MD5、Base64、时间、设备号、手机号和打开的窗口列表
 */
public class CommonUntilImpl {
	private static List<Activity> activityList = new ArrayList<Activity>();

	/** 32位小写MD5 */
	public static String GetMD5Code(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF and %02x gives exactly two lowercase hex digits per byte,
				// keeping leading zeros: byte 0x0A becomes "0a", and the 16 digest bytes become 32
				// characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform; a null text, though, throws
			// NullPointerException, which is rethrown here wrapped.
			throw new RuntimeException(e);
		}
	}

	public static String EnBase64(String text) {
		try {
			return Base64.encode(text.getBytes("UTF-8"));
		} catch (Exception e) {
			// Any failure, including a null text, gives an empty string.
			return "";
		}
	}

	public static String DeBase64(String text) {
		try {
			// Input that is not valid Base64 throws IllegalArgumentException, which also ends in
			// an empty string.
			return new String(Base64.decode(text), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 当前Unix时间(秒) */
	public static String GetNowUnixTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** 设备号: ANDROID_ID与机型的MD5 */
	public static String GetDeviceNo() {
		String androidId = Settings.Secure.getString(WELDENOInstace.Context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Hashing the three values together always yields a 32-character hex id, whatever their
		// lengths.
		return GetMD5Code(androidId + Build.SERIAL + Build.MODEL);
	}

	/** 本机手机号, 取不到时为空 */
	public static String GetPhoneNum(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String num = tm.getLine1Number();
			return num == null ? "" : num;
		} catch (Exception e) {
			return "";
		}
	}

	/** 网页地址带上的用户参数 */
	public static String GetViewHttpParams() {
		String Times = GetNowUnixTime();
		// The same Times value goes into the query and into the signature, which is the MD5 of
		// AppID, UserID, Times and AppKey joined with no separators; AppID 12, UserID 345 and
		// Times 1000 sign "123451000" followed by AppKey.
		return "AppID=" + WELDENOInstace.sEntity.AppID + "&PUserID=" + WELDENOInstace.uEntity.UserID
				+ "&PUserName=" + WELDENOInstace.uEntity.UserName + "&Times=" + Times + "&Sign="
				+ GetMD5Code(WELDENOInstace.sEntity.AppID + "" + WELDENOInstace.uEntity.UserID + Times
						+ WELDENOInstace.sEntity.AppKey);
	}

	/** 读完并关闭输入流, 按UTF-8返回文本 */
	public static String ReadString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 only at the end of the stream, so the loop copies every chunk until
		// then.
		while ((len = is.read(buffer)) >= 0) {
			out.write(buffer, 0, len);
		}
		// Closes the stream, so callers must not read from it afterwards.
		is.close();
		return out.toString("UTF-8");
	}

	public static void addActivity(Activity activity) {
		// The list keeps strong references until finishAllActivity; adding the same activity twice
		// makes it finish twice.
		activityList.add(activity);
	}

	public static void finishAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing after the loop releases the finished activities and leaves the list ready for
		// new ones.
		activityList.clear();
	}
}
