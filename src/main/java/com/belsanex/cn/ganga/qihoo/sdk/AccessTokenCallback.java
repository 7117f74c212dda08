/*
 * Handles the login reply from the channel SDK and writes the outcome into the shared QihooManager
 * through its package-private fields. An error reply, or a reply without a usable access token, is
 * passed to the manager's login listener as a failure. A token is stored on the manager, which is
 * then marked initialized and ready and cleared of any earlier login result. The token is then
 * sent in a request that exchanges it for user info, and UserInfoCallback receives the reply.
 */
package com.belsanex.cn.ganga.qihoo.sdk;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.belsanex.cn.ganga.base.ILog;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.qihoo.data.PayParams;
import com.belsanex.cn.ganga.qihoo.config.SdkMessages;
import com.belsanex.cn.ganga.qihoo.net.RequestManager;
import com.belsanex.cn.ganga.qihoo.net.UserInfoCallback;

final class AccessTokenCallback implements IDispatcherCallback {
	private QihooManager manager;
	AccessTokenCallback(QihooManager manager){
		this.manager = manager;
	}
	
	@Override
	public final void onFinished(String data) {
		// A reply whose errno is missing or -1 counts as an error; unparsable text does not, so it
		// falls through to parseAccessToken below.
		if(QihooManager.isErrorResponse(data)){
			if(manager.loginListener  != null){
				manager.loginListener .onFailure(data);
			}
		}
		else{
			// parseAccessToken yields null when the JSON cannot be parsed or lacks
			// data.access_token, and that null leads to the failure branch at the bottom.
			manager.accessToken = QihooManager.parseAccessToken(data);
			if(!TextUtils.isEmpty(manager.accessToken)){
		    	if(manager.accessToken != null && !TextUtils.isEmpty(manager.accessToken)){
		    		manager.initialized = true;
		            manager.ready = true;
		            //清除上一次的登录结果
		            manager.loginResult = null;
		            // A new RequestManager is made on every successful token, so each login sends
		            // its request through a fresh client.
		            manager.requestManager = new RequestManager();
		            String title = new String(SdkMessages.progressTitle);
		            String msg = new String(SdkMessages.progressMessage);

		            // The dialog is only retitled here, never created, so with no dialog set on
		            // the manager this step is skipped.
		            if (null != manager.progressDialog) {
		                manager.progressDialog.setTitle(title);
		                manager.progressDialog.setMessage(msg);
		            }
		            ILog.log("请求应用服务器，用AccessToken换取UserInfo");
		            String token = manager.accessToken;
		            Matrix.getAppKey(QihooManager.activity);
		            IPW ipw = new IPW();
		            // The token is the only payload, written as UTF-8 with a length prefix.
		            ipw.writeUTF8WithLength(token, 2);
		            // The request carries the manager to UserInfoCallback, so the user-info reply
		            // can reach the same login listener and progress dialog.
		            manager.requestManager.client.request(QihooManager.activity, 
		            		ipw, 9, 16, new UserInfoCallback(manager));
		    	}
		    	else{
		    		//提示参数错误
		    		PayParams.dismissDialog(manager.progressDialog);
		    		if(manager.loginListener  != null){
						manager.loginListener .onFailure("Access Token NULL");
					}
		    	}
	            
			}
			else{
				if(manager.loginListener  != null){
					manager.loginListener .onFailure(data);
				}
			}
		}
	}

}
