/*
 * Receives the result of the SDK enter-game call and only logs it.
 */
package com.belsanex.cn.ganga.weldeno.stub;

import android.util.Log;

import com.weldeno.callback.HttpDataCallBack;

final class EnterGameCallback extends HttpDataCallBack{

	/**
	 * The ExtendImpl argument is ignored.
	 */
	EnterGameCallback(ExtendImpl extendImpl)
	{
	}

	@Override
	public void HttpSuccess(String response)
	{
		 Log.e("ganga","User Enter Game Code:"+response);
		
	}

	@Override
	public void HttpFail(int code)
	{
	    Log.e("ganga",""+code);
		
	}
	
}
