package com.lanbevex.lylx;

import com.unity3d.player.UnityPlayer;

/**
 * The shell's way to the engine: every message goes out through UnityPlayer.UnitySendMessage.
 */
public class U3DInterface
{
	/** the engine object that receives the SDK's messages */
	public static final String SDK_OBJECT = "sdk_logo";

	public static void Call(String object, String method, String message)
	{
		UnityPlayer.UnitySendMessage(object, method, message);
	}

	/** sends message to the SDK object's method named by the type, e.g. ON_LOGIN */
	public static void SendMessage(MessageType type, String message)
	{
		Call(SDK_OBJECT, type.name(), message);
	}
}
