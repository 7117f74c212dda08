/*
 * Holds SDK setup values: app key, app and device IDs, version and init flag.
 */
package com.weldeno.entity;

public class SDKInfoEntity {
	// 设置初始化参数
	public String AppKey;

	public int AppID;

	public int AppUserID;

	public int AppSourceID;

	public String DeviceNo;

	public long DeviceID;

	// 升级参数
	public float Version;

	public Boolean IsInit = false;
}
