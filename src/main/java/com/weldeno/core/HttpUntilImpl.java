/*
 * Each call to getStringFromUrl runs one request on a new thread with 15-second connect and read
 * timeouts, then posts the result to the main looper. HttpSuccess receives the body when the
 * status is 200; otherwise HttpFail receives the status, or 0 when no response arrived. ToAscii
 * percent-encodes the non-ASCII bytes of the address part before it is opened.
 */
package com.weldeno.core;

import android.os.Handler;
import android.os.Looper;

import com.weldeno.callback.HttpDataCallBack;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步请求: url中'?'后的参数以表单POST发送, 不带'?'的url用GET; 回调在主线程执行; callBack可以为null
 */
public class HttpUntilImpl {
	private static final int TIMEOUT = 15000;

	public static void getStringFromUrl(final String url, final HttpDataCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String result = null;
				try {
					int query = url.indexOf('?');
					// Only the part before '?' is converted; the body is written below as UTF-8
					// bytes without any conversion.
					HttpURLConnection conn = (HttpURLConnection) new URL(ToAscii(query < 0 ? url : url.substring(0, query))).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (query >= 0) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(url.substring(query + 1).getBytes("UTF-8"));
						out.close();
					}
					// For a GET this call is what actually sends the request.
					code = conn.getResponseCode();
					// Any other status, 404 for example, leaves result null, so the callback gets
					// HttpFail(404).
					if (code == HttpURLConnection.HTTP_OK) {
						result = CommonUntilImpl.ReadString(conn.getInputStream());
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int ErrCode = code;
				final String data = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack == null) {
							return;
						}
						if (data != null) {
							callBack.HttpSuccess(data);
						} else {
							callBack.HttpFail(ErrCode);
						}
					}
				});
			}
		}).start();
	}

	/** 与设备上的HttpURLConnection一样, 非ASCII字符按UTF-8编码成%XX再发送 */
	private static String ToAscii(String url) throws UnsupportedEncodingException {
		StringBuilder ascii = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Bytes below 0x80 are copied as characters; the rest are written as %XX in upper
			// case, so "é", whose UTF-8 bytes are C3 A9, becomes "%C3%A9".
			ascii.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		return ascii.toString();
	}
}
