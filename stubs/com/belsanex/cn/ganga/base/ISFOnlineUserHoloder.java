package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

/**
 * Replacement of the channel framework (not shipped with this code): makes the user a channel logged in.
 */
public final class ISFOnlineUserHoloder {
	public static SFOnlineUser createUser(Activity activity, String channelUserId, String userName, String token) {
		return new SFOnlineUser(IUtils.getChannelId(activity), activity.getPackageName(), channelUserId, userName, token);
	}
}
