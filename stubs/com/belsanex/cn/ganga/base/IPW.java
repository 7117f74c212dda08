package com.belsanex.cn.ganga.base;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Replacement of the channel framework (not shipped with this code): a big-endian byte writer.
 */
public class IPW extends ByteArrayOutputStream {
	/** writes the UTF-8 bytes of text behind their length, which takes lengthBytes bytes */
	public void writeUTF8WithLength(String text, int lengthBytes) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		for (int i = lengthBytes - 1; i >= 0; i--) {
			write((bytes.length >>> (8 * i)) & 0xFF);
		}
		write(bytes, 0, bytes.length);
	}
}
