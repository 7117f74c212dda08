package com.belsanex.cn.ganga.weldeno.config;

public final class PayPoint {
	/**
	 * 人民币(元)与游戏货币之间的汇率
	 */
	public int pointRate;
	
	/**
	 * 现金的面值, 为0时匹配任意金额, 在charger中使用.
	 */
	public int price;
	
	/**
	 * 道具的名称
	 */
	public String itemName;
	
	/**
	 * 支付面板中显示给用户看的道具名称
	 */
	public String pointTitle;
}
