/*
 * Adapts the framework's user-manager interface to the QihooManager singleton. Login and logout
 * are forwarded with callbacks that wrap this object. As a login listener, this object relays each
 * result to the listener given by setUserListener. On success it also hands the user to
 * QihooManager, which pay needs later.
 */
package com.belsanex.cn.ganga.qihoo.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.belsanex.cn.ganga.qihoo.config.SdkConfig;
import com.belsanex.cn.ganga.qihoo.sdk.QihooManager;

public class QihooUserManager implements IUserManager , SFOnlineLoginListener{
	
	private SFOnlineLoginListener userListener;
	
	private Activity activity;

	@Override
	public void login(Activity activity, Object reserved) {
		// Kept so that onLoginSuccess can fetch the singleton with the same activity.
		this.activity = activity;
		QihooManager.getInstance(activity).login(SdkConfig.getInstance().isLandscape(),
				new LoginResultCallback(this,reserved,activity));
	}

	@Override
	public void logout(Activity activity, Object reserved) {
		// checkLogin launches nothing without a valid login result, so in that case this logout
		// produces no callback.
		QihooManager.getInstance(activity).checkLogin(new LogoutCallback(this,reserved));
	}
	
	@Override
	public void setUserListener(Activity context, SFOnlineLoginListener listener) {
		this.userListener = listener;
	}

	private static final String TAG = QihooUserManager.class.getSimpleName();
	
	@Override
	public void onLogout(Object reserved) {
		if(this.userListener!=null){
			userListener.onLogout(reserved);
			
		}
		
	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object reserved) {
		if(this.userListener!=null){
			userListener.onLoginSuccess(user, reserved);
		}
		//把user交给manager
		QihooManager.getInstance(activity).setUser(user);
	}

	@Override
	public void onLoginFailed(String desc, Object reserved) {
		if(this.userListener!=null){
			userListener.onLoginFailed(desc, reserved);
		}
	}

}
