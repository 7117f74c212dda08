package com.lanbevex.lylx.yijie;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

/**
 * Login state of the shell: the login flag and the user the channel logged in.
 */
public class LoginHelper
{
	private static LoginHelper instance;
	/** the online user; setOnlineUser writes it */
	public static SFOnlineUser user;
	private boolean login;

	public static LoginHelper instance()
	{
		if (instance == null)
		{
			instance = new LoginHelper();
		}
		return instance;
	}

	public boolean isLogin()
	{
		return login;
	}

	public void setLogin(boolean login)
	{
		this.login = login;
	}

	public SFOnlineUser getOnlineUser()
	{
		return user;
	}

	public void setOnlineUser(SFOnlineUser onlineUser)
	{
		user = onlineUser;
	}

	/** a handler on the main looper */
	public Handler getHandler(Activity activity)
	{
		return new Handler(Looper.getMainLooper());
	}
}
