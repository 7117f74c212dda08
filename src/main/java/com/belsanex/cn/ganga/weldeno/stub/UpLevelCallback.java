/*
 * Receives the result of the SDK level-up call and only logs it.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.util.Log;

import com.weldeno.callback.HttpDataCallBack;

final class UpLevelCallback extends HttpDataCallBack{

	/**
	 * The ExtendImpl argument is ignored.
	 */
	UpLevelCallback(ExtendImpl extendImpl)
	{
	}

	@Override
	public void HttpSuccess(String response)
	{
		 Log.e("ganga","User UpLevel Code:"+response);
		
	}

	@Override
	public void HttpFail(int code)
	{
		Log.e("ganga","User UpLevel Fail!");
		
	}
	
}
