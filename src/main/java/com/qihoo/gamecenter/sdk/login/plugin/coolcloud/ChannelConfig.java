/*
 * Reads the channel list from the asset file, trimming each line and skipping blank ones, and a
 * set collapses duplicates. Any failure is logged and returns the channels gathered so far, which
 * is empty if the file cannot be opened.
 */
package com.qihoo.gamecenter.sdk.login.plugin.coolcloud;

import android.content.Context;

import com.qihoo.gamecenter.sdk.common.utils.Logger;
import com.weldeno.core.CommonUntilImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * 启用奇酷账号登录的渠道：随应用发布的assets/qiku_channels.txt，一行一个渠道
 */
public class ChannelConfig {

	public static Set<String> getChannels(Context context) {
		Set<String> channels = new HashSet<String>();
		try {
			for (String line : CommonUntilImpl.ReadString(context.getAssets().open("qiku_channels.txt")).split("\n")) {
				if (line.trim().length() > 0) {
					channels.add(line.trim());
				}
			}
		} catch (Exception e) {
			Logger.error("ChannelConfig", "read channels error! ", e);
		}
		return channels;
	}
}
