/*
 * An enum of floating-window action kinds, which has one value.
 */
package com.qihoo.gamecenter.sdk.wukong;

/**
 * 悬浮窗的动作
 */
public class FloatAction {
	public enum Kind {
		/** 主播信息 */
		Float_Show_UserProfile
	}
}
