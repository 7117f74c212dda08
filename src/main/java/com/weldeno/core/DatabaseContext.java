/*
 * A ContextWrapper that overrides nothing, so every call goes to its base context.
 */
package com.weldeno.core;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * 创建用户数据库用的Context
 */
public class DatabaseContext extends ContextWrapper {
	public DatabaseContext(Context base) {
		super(base);
	}
}
