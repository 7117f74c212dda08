/*
 * Holds constant byte arrays; GameConfig turns configFileName into text to build the resource name
 * it loads.
 */
package com.belsanex.cn.ganga.weldeno.config;

public final class ConfigBytes {
	/**
	 * 配置文件的资源名称
	 */
	public static final byte[] configFileName = new byte[]{};
	
	/**
	 * 计费点
	 */
	public static final byte[] payPointData = new byte[]{};
	
	public static final byte[] extraData = new byte[]{};
}
