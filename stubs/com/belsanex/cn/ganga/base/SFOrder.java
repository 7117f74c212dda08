package com.belsanex.cn.ganga.base;

/**
 * Replacement of the channel framework (not shipped with this code): an order made by the framework.
 */
public class SFOrder {
	public String orderId;
}
