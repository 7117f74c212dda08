package com.belsanex.cn.ganga.base;

import java.nio.charset.StandardCharsets;

/**
 * Replacement of the channel framework (not shipped with this code): a big-endian byte reader, the
 * counterpart of IPW.
 */
public class IPR {
	private final byte[] data;
	private int pos;

	public IPR(byte[] data) {
		this.data = data;
	}

	private long readUnsigned(int count) {
		if (pos + count > data.length) {
			throw new IndexOutOfBoundsException("read past the end");
		}
		long value = 0;
		for (int i = 0; i < count; i++) {
			value = (value << 8) | (data[pos++] & 0xFF);
		}
		return value;
	}

	public int readI32() {
		return (int) readUnsigned(4);
	}

	public String readUTF8AsStringWithLength(int lengthBytes) {
		int length = (int) readUnsigned(lengthBytes);
		if (pos + length > data.length) {
			throw new IndexOutOfBoundsException("read past the end");
		}
		String text = new String(data, pos, length, StandardCharsets.UTF_8);
		pos += length;
		return text;
	}
}
