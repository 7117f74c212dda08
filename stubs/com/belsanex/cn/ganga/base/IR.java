package com.belsanex.cn.ganga.base;

/**
 * Replacement of the channel framework (not shipped with this code): where packed resources lie on the class path.
 */
public final class IR {
	public static String Base() {
		return "/";
	}
}
