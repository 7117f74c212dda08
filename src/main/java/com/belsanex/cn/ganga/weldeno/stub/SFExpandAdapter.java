/*
 * Provides the expand entry point. For the "logoutexitListener" key it stores the caller's
 * listener and installs ExpandLogoutCallback as the SDK user-center callback.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.content.Context;
import android.util.Log;

import com.weldeno.biz.control.UserCenterControl;
import com.belsanex.cn.ganga.base.IExpand;
import com.belsanex.cn.ganga.helper.SFExpandListener;

import java.util.Map;

public class SFExpandAdapter implements IExpand {

	SFExpandListener mCallBack = null;

    @Override
    public String expand(Context activity, String key, Map obj) {
    	Log.e("ganga","expand");
    	if(key.equals("logoutexitListener"))
    	{
    		// Expects an SFExpandListener under "callback1"; a missing entry stores null.
    		mCallBack = (SFExpandListener)obj.get("callback1");
 		    UserCenterControl.callBack = new ExpandLogoutCallback(this);  
    	}

        // Always returns null, whatever the key.
        return null;
    }
}
