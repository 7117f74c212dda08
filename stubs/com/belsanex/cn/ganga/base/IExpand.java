package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.Map;

/**
 * Replacement of the channel framework (not shipped with this code): a channel's own extra calls.
 */
public interface IExpand {
	String expand(Context activity, String key, Map obj);
}
