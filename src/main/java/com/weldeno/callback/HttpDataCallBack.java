package com.weldeno.callback;

/**
 * HTTP请求回调, 在主线程执行
 */
public abstract class HttpDataCallBack {
	/** 服务器返回的文本 */
	public abstract void HttpSuccess(String result);

	/** HTTP状态码, 网络错误时为0 */
	public abstract void HttpFail(int ErrCode);
}
