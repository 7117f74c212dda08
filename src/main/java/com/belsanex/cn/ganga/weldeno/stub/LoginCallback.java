/*
 * Turns SDK login results into calls on UserManagerImpl's listener forwarding, passing back the
 * extra object given when login started.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.app.Activity;
import android.util.Log;

import com.weldeno.callback.UserLoginCallBack;
import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

final class LoginCallback extends UserLoginCallBack
{
	private final Activity activity;
	private final Object extra;
	private UserManagerImpl manager;
	LoginCallback(UserManagerImpl userManagerImpl, Activity activity, Object extra)
	{
		this.manager = userManagerImpl;
		this.activity = activity;
		this.extra = extra;
	}
	@Override
	public void Success(long userid, String sessionid)
	{
		// The numeric user id is used as both the uid and the username.
		String username = String.valueOf(userid);
		String uid = String.valueOf(userid);
		SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity,uid,username,sessionid);
		manager.onLoginSuccess(user, extra);
		// Set only after onLoginSuccess returns, so listener code running inside that call still
		// sees isLoggedIn false.
		UserManagerImpl.loggedIn = true;
	}

	@Override
	public void Fail(String result)
	{
		// The SDK result string is only logged; the listener always receives "fail".
		manager.onLoginFailed("fail", extra);
		Log.e("",""+result);
	}

	@Override
	public void Canel()
	{
		manager.onLoginFailed("cancel", extra);
		Log.e("","");
		
	}
	
}
