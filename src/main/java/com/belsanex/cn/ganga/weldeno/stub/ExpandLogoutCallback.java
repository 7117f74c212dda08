/*
 * Passes an SDK user-center logout to the SFExpandListener that SFExpandAdapter stored.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.util.Log;

import com.weldeno.callback.UserCenterCallBack;

	final class ExpandLogoutCallback extends UserCenterCallBack
	{

		private SFExpandAdapter owner;
		ExpandLogoutCallback(SFExpandAdapter sfExpandAdapter)
		{
			this.owner = sfExpandAdapter;
		}

		@Override
		public void Logout(long userId)
		{
		    Log.e("ganga","User LogOut Code:"+userId);
			// mCallBack is read at logout time, so the listener set by the latest expand call is
			// the one notified.
			owner.mCallBack.onResponse("","");
			
		}
		
	}
