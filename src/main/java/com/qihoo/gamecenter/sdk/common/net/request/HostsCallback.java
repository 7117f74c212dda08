package com.qihoo.gamecenter.sdk.common.net.request;

/**
 * The end of a request: its code, its message and the parsed response (null when there is none).
 */
public interface HostsCallback<T> {
	void onResult(int code, String message, T response);
}
