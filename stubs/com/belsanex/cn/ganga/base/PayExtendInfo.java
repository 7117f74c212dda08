package com.belsanex.cn.ganga.base;

/**
 * Replacement of the channel framework (not shipped with this code): a payment with the channel's rate.
 */
public class PayExtendInfo extends PayInfo {
	public String remain;
}
