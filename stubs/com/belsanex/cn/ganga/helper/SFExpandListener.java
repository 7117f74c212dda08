package com.belsanex.cn.ganga.helper;

/**
 * Replacement of the channel framework (not shipped with this code): answer of an expand call.
 */
public interface SFExpandListener {
	void onResponse(String tag, String value);
}
