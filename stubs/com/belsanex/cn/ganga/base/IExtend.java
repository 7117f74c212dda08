package com.belsanex.cn.ganga.base;

import android.content.Context;

/**
 * Replacement of the channel framework (not shipped with this code): role reports and other channel-specific data.
 */
public interface IExtend {
	void setRoleData(Context activity, String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

	void setData(Context activity, String key, Object value);
}
