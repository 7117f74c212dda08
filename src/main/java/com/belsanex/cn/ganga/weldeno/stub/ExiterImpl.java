/*
 * Handles the game's exit request. A logged-in user is logged out through the SDK; otherwise the
 * listener is told no exit handler is provided.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.app.Activity;

import com.weldeno.core.WELDENOInstace;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

/**
 * @see IExiter 
 */
public final  class ExiterImpl implements IExiter {

    @Override
    public final void exit(Activity activity, SFOnlineExitListener exitListener) {
        // Depends on the static flag that LoginCallback sets; when logged in, exitListener is not
        // called here at all.
        if(UserManagerImpl.isLoggedIn()){
        	WELDENOInstace.CH_UserLogout();
        }else{
        	if(exitListener != null){
        		exitListener.onNoExiterProvide();
        	}
        }
    }
}
