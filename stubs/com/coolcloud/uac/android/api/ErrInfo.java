package com.coolcloud.uac.android.api;

/**
 * Plain stand-in of the phone maker's account SDK (not shipped with this code): an error it answers,
 * a code and a message.
 */
public class ErrInfo {
	private final int error;
	private final String message;

	public ErrInfo(int error, String message) {
		this.error = error;
		this.message = message;
	}

	public int getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}
}
