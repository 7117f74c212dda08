/*
 * Reports playback timing for a pulled live stream to a stat endpoint. A caller fills a StreamStat
 * with millisecond timestamps and counters, then calls reportAsync, which runs postStat on a new
 * thread. postStat serialises the stat with toJsonStr, adds the UrlConfig common params and posts
 * them form-encoded through HttpClient. toJsonStr does network work itself: it follows redirects
 * on the stream URL and resolves the final host to an IP, so it blocks and belongs off the main
 * thread.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;
import com.qihoo.gamecenter.sdk.common.hosts.ParamEncoder;
import com.qihoo.gamecenter.sdk.common.utils.DisplayUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.LoginInfo;
import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.wukong.time.ServerTimeHelper;
import com.qihoo.gamecenter.sdk.common.utils.Logger;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class StreamStatReporter {
	public static class StreamStat {
    	public String clientIp;
    	public String serverUrl;
    	public String roomKey;
    	public String skipTimes;
    	public String roomId;
    	/**
    	 * These are millisecond timestamps; toJsonStr turns them into seconds and shifts them by
    	 * the server time gap.
    	 */
    	public long startTime = 0;
    	public long firstFrameTime = 0;
    	public long endTime = 0;
    	public int bufferSize = 0;
    	public int bufferTimes = 0;
    	
    	public String toJsonStr(Context context) {
    		if (context == null) {
    			return "";
    		}
    		
    		String res = "";
        	try {
        		long serTimeGap = ServerTimeHelper.getServerTimeGap(context);
        		Logger.debug("PullStreamStat", "[toJsonStr] serTimeGap=" + serTimeGap);
        		// Six decimals with an optional integer part, so 0.5 formats as .500000.
        		final DecimalFormat format = new DecimalFormat("#.000000");
        		// Example: startTime 1500 and firstFrameTime 2750 give 1.5 and 2.75 plus the gap;
        		// time is 1.25, written 1.250000, since the gap cancels in the difference.
        		double startTimeD = (double) startTime / 1000.0f;
        		startTimeD += serTimeGap;
        		double firstFrameTimeD = (double) firstFrameTime / 1000.0f;
        		firstFrameTimeD += serTimeGap;
        		double endTimeD = (double) endTime / 1000.0f;
        		endTimeD += serTimeGap;
        		JSONObject json = new JSONObject();
        		json.put("t1", format.format(startTimeD));
        		json.put("t2", format.format(firstFrameTimeD));
        		json.put("t3", format.format(endTimeD));
        		json.put("time", format.format(firstFrameTimeD - startTimeD));
        		json.put("buffersize", String.valueOf(bufferSize));
        		json.put("buffertimes", String.valueOf(bufferTimes));
        		json.put("clientip", clientIp);
        		String ip = "";
        		// serverip comes from the host reached after redirects, while cdn below is the
        		// host of the URL as given.
        		if (!TextUtils.isEmpty(serverUrl)) {
        			String url = getRedirectUrl(serverUrl);
        			if (!TextUtils.isEmpty(url)) {
        				ip = getIpFromUrl(url);
        			}
        		}
        		json.put("serverip", ip);
        		String host = "";
        		if (!TextUtils.isEmpty(serverUrl)) {
        			host = Uri.parse(serverUrl).getHost();
        		}
        		json.put("cdn", host);
        		json.put("roomkey", roomKey);
        		json.put("plat", "sdk");
        		json.put("version", UrlConfig.getVersion());
        		json.put("skiptimes", skipTimes);
        		json.put("src", DisplayUtils.getSource(context));
        		String qid = LoginInfo.getQid();
        		// Logged-out users are reported with qid 0.
        		if (TextUtils.isEmpty(qid)) {
        			qid = "0";
        		}
        		json.put("qid", qid);
        		json.put("roomid", roomId);
        		res = json.toString();
        	} catch (Throwable e) {
        		e.printStackTrace();
        	}
        	return res;
    	}
    }
	
	/**
	 * Returns the URL the connection ends at after following redirects; getResponseCode is the
	 * call that actually sends the request. On any error it returns the input URL unchanged.
	 */
	public static String getRedirectUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String res = url;
		HttpURLConnection connection = null;
		try {
			URL target = new URL(url);
			connection = (HttpURLConnection) target.openConnection();
			connection.setInstanceFollowRedirects(true);
			Logger.debug("PullStreamStat", "[getRedirectUrl] begin:" + connection.getURL().toString());
			Logger.debug("PullStreamStat", "[getRedirectUrl] return:" + connection.getResponseCode());
			res = connection.getURL().toString();
			Logger.debug("PullStreamStat", "[getRedirectUrl] end:" + res);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return res;
	}
	
	public static String getIpFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String ip = "";
		try {
			URL target = new URL(url);
			String host = target.getHost();
			Logger.debug("PullStreamStat", "[getIP] host:" + host);
			InetAddress inAddr = InetAddress.getByName(host);
			String address = inAddr.toString();
			Logger.debug("PullStreamStat", "[getIP] address:" + address);
			ip = address.substring(address.indexOf("/") + 1);
			Logger.debug("PullStreamStat", "[getIP] ip:" + ip);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ip;
	}
	
	/**
	 * Runs synchronously, blocking both in toJsonStr and in the POST; the response is only logged.
	 */
	public static void postStat(Context context, StreamStat stat) {
		if (context == null || stat == null) {
			return;
		}
		final String url = UrlConfig.getStatUrl(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "click_live_pull");
		final String json = stat.toJsonStr(context);
		params.put("d", json);
		final HashMap<String, String> par = UrlConfig.addCommonParams(context, params);
		Logger.debug("PullStreamStat", "[post url]: ", url);
		Logger.debug("PullStreamStat", "[post params]: ", par);
		final String res = HttpClient.getInstance(context).post(ParamEncoder.encode(par), url);
		Logger.debug("PullStreamStat", "[result]" + res);
	}
	
	/**
	 * Returns true once the thread has started, not when or whether the post succeeds; it returns
	 * false only for a null context or stat.
	 */
	public static boolean reportAsync(final Context context, final StreamStat stat) {
		if (context == null || stat == null) {
			return false;
		}
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				postStat(context, stat);
			}
		});
		thread.start();
		return true;
	}
}
