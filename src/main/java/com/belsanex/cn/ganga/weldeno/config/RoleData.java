/*
 * Holds role fields that ExtendImpl fills in and ChargerImpl reads; zoneId is required before a
 * payment can start.
 */
package com.belsanex.cn.ganga.weldeno.config;

public final class RoleData {
	public String roleLevel;
	
	public String zoneId;
	
	public String zoneName;
}
