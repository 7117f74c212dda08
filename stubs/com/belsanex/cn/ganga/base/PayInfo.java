package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

/**
 * Replacement of the channel framework (not shipped with this code): one payment the game asks for.
 */
public class PayInfo {
	/** price of one item, in fen */
	public int unitPrice;
	public String itemName;
	public int defaultCount;
	public boolean isCharge;
	public SFOnlinePayResultListener payCallback;
}
