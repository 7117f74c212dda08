package com.coolcloud.uac.android.api.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.coolcloud.uac.android.api.OnResultListener;
import com.coolcloud.uac.android.api.qiku.QikuAccount;

/**
 * Plain stand-in of the phone maker's account SDK (not shipped with this code): the signed-in
 * account's profile ("nickname") for a token that QikuAccount issued and that has not expired.
 */
public class UserInfo {

	public void getUserInfo(Context context, String accessToken, Handler handler, OnResultListener listener) {
		Bundle info = new Bundle();
		info.putString("nickname", QikuAccount.NICKNAME);
		QikuAccount.answer(context, handler, listener, QikuAccount.check(accessToken), info);
	}
}
