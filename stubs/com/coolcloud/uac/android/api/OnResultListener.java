package com.coolcloud.uac.android.api;

import android.os.Bundle;

/**
 * Plain stand-in of the phone maker's account SDK (not shipped with this code): how it answers a call.
 */
public interface OnResultListener {
	void onCancel();

	void onError(ErrInfo errInfo);

	void onResult(Bundle result);
}
