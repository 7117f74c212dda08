package com.qihoo.gamecenter.sdk.common;

/**
 * Plain stand-in of the other vendor's game SDK (not shipped with this code): the answer of its host,
 * a JSON text.
 */
public interface IDispatcherCallback {
	void onFinished(String data);
}
