/*
 * Loads either a live room's details or its stream URLs over HTTP on a fresh background thread,
 * and hands the parsed result to a callback on the main thread. Each public fetch method starts
 * one thread and calls its private doFetch method. That method builds the URL from UrlConfig, runs
 * a blocking GET through HttpClient and parses the body into a result object. The object is then
 * posted through a main-looper Handler. The result objects are never null; callers must check
 * isSuccess, because network and parse errors are only logged.
 */
package com.qihoo.gamecenter.sdk.wukong.gamevideo.defaultmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.hosts.HttpClient;
import com.qihoo.gamecenter.sdk.wukong.config.UrlConfig;
import com.qihoo.gamecenter.sdk.wukong.util.FormatUtils;
import com.qihoo.gamecenter.sdk.common.utils.Logger;

import org.json.JSONObject;

public class LiveInfoFetcher {
	/**
	 * Returns at once and the callback runs later on the main thread; with a null callback the
	 * request still runs but its result is dropped.
	 */
	public static void fetchStreamUrls(final Context context, final String roomId, final StreamUrlsCallback callback) {
		// The Handler is bound to the main looper explicitly, so this method can be called from
		// any thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final StreamUrlResult result = doFetchStreamUrls(context, roomId);
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onStreamUrls(result);
						}
					});
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Uses the same threading as fetchStreamUrls: one new thread per call, with no limit on
	 * concurrent requests.
	 */
	public static void fetchLiveInfo(final Context context, final String roomId, final LiveInfoCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final LiveInfo info = doFetchLiveInfo(context, roomId);
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onLiveInfo(info);
						}
					});
				}
			}
		});
		thread.start();
	}
	
	private static LiveInfo doFetchLiveInfo(Context context, String roomId) {
		final LiveInfo info = new LiveInfo();
		// A failed GET or a non-JSON body throws into the catch before parseJson runs, leaving
		// info with success false and errorCode -1.
		try {
			String url = UrlConfig.getLiveInfoUrl(context, roomId);
			Logger.debug("GameVideoLiveInfoFetchTask", "url: ", url);
			String res = HttpClient.getInstance(context).get(url);
			Logger.debug("GameVideoLiveInfoFetchTask", "res: ", res);
			info.parseJson(new JSONObject(res));
		} catch (Throwable e) {
			Logger.error("GameVideoLiveInfoFetchTask", "doFetch error: ", e);
		}
		return info;
	}
	
	/**
	 * Same contract as doFetchLiveInfo: always returns a result object, whose isSuccess() reports
	 * whether parsing reached a zero errno and its data.
	 */
	private static StreamUrlResult doFetchStreamUrls(Context context, String roomId) {
		final StreamUrlResult result = new StreamUrlResult();
		try {
			String url = UrlConfig.getStreamUrlsUrl(context, roomId);
			Logger.debug("GameVideoLiveInfoFetchTask", "rs url: ", url);
			String res = HttpClient.getInstance(context).get(url);
			Logger.debug("GameVideoLiveInfoFetchTask", "rs res: ", res);
			result.parseJson(new JSONObject(res));
		} catch (Throwable e) {
			Logger.error("GameVideoLiveInfoFetchTask", "doFetchStreamUrls error: ", e);
		}
		return result;
	}
	
	public static class LiveInfo {
		public String roomId;
    	public String hostQid;
    	public String userQid;
    	public String bamboos;
    	public String time;
    	public String hostName;
    	public String sign;
    	public String status;
    	public boolean transverse;//横竖屏信息，direction等于"transverse"时为横屏，否则是竖屏
    	public String streamUrl;
    	public String flvUrl;
    	public String hlsUrl;
    	/**
    	 * Read from videoinfo.ts; it is -1 when that key is absent and stays 0 when videoinfo
    	 * itself is missing.
    	 */
    	public long timestamp;
    	public String roomKey;
    	public String videoName;
    	public String platformFlag;
    	public String remindTime;
    	public String personNum;
    	public String category;
    	public String details;
    	public String remindStatus;
    	public String fans;
    	public String classification;
    	public String roomName;
    	public String remindContent;
    	public String bulletin;
    	public String identity;
    	public String clientIp;
    	public String isFollowed;
    	public String avatar;
    	public String spIdentity;
    	public String pictureUrl;
    	public String type;
    	
    	/**
    	 * Holds -1 until parseJson runs; after a full parse it holds content.errno.
    	 */
    	private int errorCode = -1;
		private String errorMsg = null;
		private boolean success = false;
    	
    	@SuppressWarnings("unused")
        public final boolean isSuccess() {
    		return success;
    	}
    	
    	@SuppressWarnings("unused")
        public final int getErrorCode() {
    		return errorCode;
    	}
    	
    	/**
    	 * The outer error_code is read first but overwritten by content.errno, so only errno
    	 * decides success, with the data and info objects present; a missing "content" object
    	 * throws and leaves errorCode at the outer value.
    	 */
    	private void parseJson(JSONObject json) {
    		try {
    			errorCode = json.optInt("error_code", -1);
    			errorMsg = json.optString("error_msg", "");
    			JSONObject cont = json.getJSONObject("content");
    			errorCode = cont.optInt("errno", -1);
    			errorMsg = cont.optString("errmsg", "");
    			if (errorCode == 0) {
    				// A missing "data" or "info" object throws, and the catch takes success back.
    				success = true;
    				JSONObject data = cont.getJSONObject("data");
    				JSONObject info = data.getJSONObject("info");
    				// Each section object is optional; a missing one leaves its fields null while
    				// success stays true.
    				JSONObject hostInfo = info.optJSONObject("hostinfo");
    				if (hostInfo != null) {
    					avatar = hostInfo.optString("avatar", "");
    					hostQid = hostInfo.optString("qid", "");
    					bamboos = hostInfo.optString("bamboos", "");
    					hostName = hostInfo.optString("name", "");
    				}
    				JSONObject videoInfo = info.optJSONObject("videoinfo");
    				if (videoInfo != null) {
	    				sign = videoInfo.optString("sign", "");
	    				time = videoInfo.optString("time", "");
	    				timestamp = videoInfo.optLong("ts", -1);
	    				status = videoInfo.optString("status", "");
	    				roomKey = videoInfo.optString("room_key", "");
	    				videoName = videoInfo.optString("name", "");
	    				platformFlag = videoInfo.optString("plflag", "");
	    				streamUrl = videoInfo.optString("stream_url", "");
	    				flvUrl = videoInfo.optString("stream_url_flv", "");
	    				hlsUrl = videoInfo.optString("stream_url_hls", "");
	    				transverse = "transverse".equals(videoInfo.optString("direction", ""));
    				}
    				JSONObject roomInfo = info.optJSONObject("roominfo");
    				if (roomInfo != null) {
	    				remindTime = roomInfo.optString("remind_time", "");
	    				roomId = roomInfo.optString("id", "");
	    				personNum = roomInfo.optString("person_num", "");
	    				// The raw count string is replaced by its FormatUtils.formatCount form;
	    				// fans gets the same treatment below.
	    				personNum = FormatUtils.formatCount(personNum);
	    				category = roomInfo.optString("cate", "");
	    				details = roomInfo.optString("details", "");
	    				remindStatus = roomInfo.optString("remind_status", "");
	    				fans = roomInfo.optString("fans", "");
	    				fans = FormatUtils.formatCount(fans);
	    				classification = roomInfo.optString("classification", "");
	    				roomName = roomInfo.optString("name", "");
	    				remindContent = roomInfo.optString("remind_content", "");
	    				bulletin = roomInfo.optString("bulletin", "");
	    				// Only the img entry of pictures is kept.
	    				final JSONObject pic = roomInfo.optJSONObject("pictures");
	    				if (pic != null) {
	    					pictureUrl = pic.optString("img", "");
	    				}
	    				type = roomInfo.optString("type", "");
    				}
    				JSONObject userInfo = info.optJSONObject("userinfo");
    				if (userInfo != null) {
	    				spIdentity = userInfo.optString("sp_identity", "");
	    				userQid = userInfo.optString("qid", "");
	    				isFollowed = userInfo.optString("is_followed", "");
	    				identity = userInfo.optString("identity", "");
	    				clientIp = userInfo.optString("client_ip", "");
    				}
    			}
    		} catch (Throwable e) {
    			Logger.error("GameVideoLiveInfoFetchTask", "parseJson error: ", e);
    			// errorCode and errorMsg keep the last values read; for example, errno 0 with no
    			// data object ends with success false but errorCode 0.
    			success = false;
    		}
    	}
	}
    
    /**
     * Parsed the same way as LiveInfo, but the stream fields are read straight from content.data
     * instead of nested info sections.
     */
    public static class StreamUrlResult {
	// 视频是否是横屏
	public boolean transverse;
	// 视频源的url地址
	public String streamUrl;
	public String flvUrl;
	public String hlsUrl;
	
	private int errorCode = -1;
	private String errorMsg = null;
	private boolean success = false;
	
	@SuppressWarnings("unused")
    public final boolean isSuccess() {
		return success;
	}
	
	private void parseJson(JSONObject json) {
		try {
			errorCode = json.optInt("error_code", -1);
			errorMsg = json.optString("error_msg", "");
			JSONObject cont = json.getJSONObject("content");
			errorCode = cont.optInt("errno", -1);
			errorMsg = cont.optString("errmsg", "");
			if (errorCode == 0) {
				// As in LiveInfo, a missing "data" object throws, and the catch takes success
				// back.
				success = true;
				JSONObject data = cont.getJSONObject("data");
				// Only the exact string transverse sets the flag; any other or missing direction
				// means portrait.
				transverse = "transverse".equals(data.optString("direction", ""));
				streamUrl = data.optString("stream_url", "");
				hlsUrl = data.optString("stream_url_hls", "");
				flvUrl = data.optString("stream_url_flv", "");
			}
		} catch (Throwable e) {
			Logger.error("GameVideoLiveInfoFetchTask", "rs from json error: ", e);
			// Unlike LiveInfo, a parse failure here also resets errorCode to -1 and stores the
			// exception text in errorMsg.
			errorCode = -1;
			errorMsg = "解析错误：" + e.getLocalizedMessage();
			success = false;
		}
	}
    }
    
    /**
     * Called on the main thread, always with a non-null result.
     */
    public interface StreamUrlsCallback {
    	void onStreamUrls(StreamUrlResult result);
    }
    
    public interface LiveInfoCallback {
    	void onLiveInfo(LiveInfo info);
    }
}
