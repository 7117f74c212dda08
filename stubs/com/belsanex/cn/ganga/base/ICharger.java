package com.belsanex.cn.ganga.base;

import android.content.Context;

/**
 * Replacement of the channel framework (not shipped with this code): a channel's payment.
 */
public interface ICharger {
	void pay(Context activity, PayInfo info);

	void charge(Context activity, PayInfo info);
}
