package com.qihoo.gamecenter.sdk.wukong.util;

import java.text.DecimalFormat;

/**
 * 数字显示格式
 */
public class FormatUtils {

	/** a count as shown: from 10000 on in 万 with one decimal ("12345" gives "1.2万"); other text stays */
	public static String formatCount(String count) {
		try {
			long n = Long.parseLong(count);
			return n < 10000 ? count : new DecimalFormat("0.#").format(n / 10000.0) + "万";
		} catch (NumberFormatException e) {
			return count;
		}
	}
}
