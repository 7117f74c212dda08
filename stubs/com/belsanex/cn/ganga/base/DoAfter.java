package com.belsanex.cn.ganga.base;

/**
 * Replacement of the channel framework (not shipped with this code): what follows an order's creation.
 */
public interface DoAfter {
	void afterSuccess(SFOrder order);

	void afterFailed(String reason, Exception e);
}
