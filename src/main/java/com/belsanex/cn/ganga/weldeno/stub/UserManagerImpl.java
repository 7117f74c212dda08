/*
 * Drives login through the SDK login panel and forwards results to one game-supplied listener.
 * login clears the static logged-in flag and opens the panel with a LoginCallback. LoginCallback
 * reports back through onLoginSuccess or onLoginFailed and sets the flag on success. ExiterImpl
 * reads the flag to decide how to exit.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.app.Activity;

import com.weldeno.core.WELDENOInstace;
import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

/**
 * @see IUserManager 
 */
public final  class UserManagerImpl implements IUserManager, SFOnlineLoginListener {
   
	/**
	 * Static and public, so it is shared by all instances and written directly by LoginCallback.
	 */
	public static boolean loggedIn = false;

	public static boolean isLoggedIn() {
		return loggedIn;
	}
	
	private SFOnlineLoginListener loginListener;
	
	@Override
	public final void login(Activity activity,final Object extra) {
		// Cleared before the panel opens, so the user counts as logged out until a new success
		// arrives.
		loggedIn = false;		
		WELDENOInstace.CH_UserRegLoginPanel(new LoginCallback(this, activity,
				extra), true);
	}


	@Override
	public final void logout(Activity activity,final Object extra) {
		// Makes no SDK call; it only clears the flag and notifies the listener.
		loggedIn = false;		
		onLogout(extra);
	}

	@Override
	public final void setUserListener(Activity unused,SFOnlineLoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	@Override
	public final void onLogout(Object extra) {
		// Without a listener, all three forwarding methods do nothing and the event is lost.
		if(loginListener != null) loginListener.onLogout(extra);
	}

	@Override
	public final void onLoginSuccess(SFOnlineUser user,Object extra) {
		if(loginListener != null)loginListener.onLoginSuccess(user, extra);
	}

	@Override
	public final void onLoginFailed(String result, Object extra) {
		if(loginListener != null)loginListener.onLoginFailed(result, extra);
	}
}
