package com.qihoo.gamecenter.sdk.common;

/**
 * 插件运行所在的宿主页面（PluginActivity）
 */
public interface PluginContext {
}
