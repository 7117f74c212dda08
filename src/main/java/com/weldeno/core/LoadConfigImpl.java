/*
 * Init reads the SDK's properties from assets into WELDENOInstace.sEntity, so Context and sEntity
 * must already be set. A missing or unreadable file is logged, and every key then takes its
 * default of 0 or an empty string. A non-numeric value for a numeric key throws
 * NumberFormatException out of Init.
 */
package com.weldeno.core;

import java.io.InputStream;
import java.util.Properties;

/**
 * 从assets/IxdeVelSDK/config.properties载入SDK参数
 */
public class LoadConfigImpl {
	private static final String CONFIG_FILE = "IxdeVelSDK/config.properties";

	public static void Init() {
		Properties config = new Properties();
		try {
			InputStream is = WELDENOInstace.Context.getAssets().open(CONFIG_FILE);
			config.load(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		WELDENOInstace.sEntity.AppID = Integer.parseInt(config.getProperty("AppID", "0"));
		WELDENOInstace.sEntity.AppKey = config.getProperty("AppKey", "");
		WELDENOInstace.sEntity.AppUserID = Integer.parseInt(config.getProperty("AppUserID", "0"));
		WELDENOInstace.sEntity.AppSourceID = Integer.parseInt(config.getProperty("AppSourceID", "0"));
		WELDENOInstace.sEntity.Version = Float.parseFloat(config.getProperty("Version", "0"));
	}
}
