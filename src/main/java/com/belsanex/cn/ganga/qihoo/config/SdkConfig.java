/*
 * Holds the channel settings in one shared instance, created on first use; the stub's exit and pay
 * calls read its landscape flag from it.
 */
package com.belsanex.cn.ganga.qihoo.config;

/**
 * 渠道的设置
 */
public final class SdkConfig {
	private static SdkConfig instance;

	/** 人民币与游戏币的兑换比例 */
	public String rate = "10";

	/** 支付结果通知地址 */
	public String notifyUri = "http://pay.gameserver.example/qihoo/notify";

	/**
	 * Only a getter exists, so every caller sees landscape as true.
	 */
	private boolean landscape = true;

	public static SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	public boolean isLandscape() {
		return landscape;
	}
}
