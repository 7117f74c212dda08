package com.belsanex.cn.ganga.base;

/**
 * Replacement of the channel framework (not shipped with this code): the unpacking of the framework's hidden
 * config. The config stays hidden: this stand-in decodes nothing.
 */
public final class IBH {
	public static byte[] decodeXorVB1(byte[] data, int key) {
		throw new UnsupportedOperationException("the packed config is not decoded");
	}
}
