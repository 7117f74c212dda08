/*
 * Exposes the plugin's version string, build number and social-pay tag as public static values.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

public class PluginConstants {
	public static String version = "1.3.2";
	public static int buildNumber = 472;
	public static String socialPayTag = "SOCIAL_PAY";
}
