package com.belsanex.cn.ganga.helper;

/**
 * Replacement of the channel framework (not shipped with this code): the user a channel logged in.
 */
public class SFOnlineUser {
	private final String channelId;
	private final String productCode;
	private final String channelUserId;
	private final String userName;
	private final String token;

	public SFOnlineUser(String channelId, String productCode, String channelUserId, String userName, String token) {
		this.channelId = channelId;
		this.productCode = productCode;
		this.channelUserId = channelUserId;
		this.userName = userName;
		this.token = token;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}
}
