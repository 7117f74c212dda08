/*
 * Owns one IClient, created along with the manager and exposed as a final field.
 */
package com.belsanex.cn.ganga.qihoo.net;

import com.belsanex.cn.ganga.base.IClient;

/**
 * 请求应用服务器
 */
public final class RequestManager {
	public final IClient client = new IClient();
}
