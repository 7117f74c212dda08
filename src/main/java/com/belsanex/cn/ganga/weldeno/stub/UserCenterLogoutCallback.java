/*
 * Forwards an SDK user-center logout to the static exit listener in ExtendImpl, then logs the user
 * id.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.util.Log;

import com.weldeno.callback.UserCenterCallBack;

final class UserCenterLogoutCallback extends UserCenterCallBack
{

	UserCenterLogoutCallback(ExtendImpl extendImpl)
	{
	}

	@Override
	public void Logout(long userId)
	{
		// Without a listener stored through setData, the logout is only logged.
		if(ExtendImpl.exitListener != null)
		{
			Log.e("zz","do usercenter");
			ExtendImpl.exitListener.onSDKExit(true);
		}
	    Log.e("ganga","User LogOut Code:"+userId);
		
	}
	
}
