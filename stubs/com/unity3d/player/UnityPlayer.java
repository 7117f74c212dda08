package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in of the Unity engine's player: it keeps and prints each message the engine
 * would receive, as "object.method(message)".
 */
public class UnityPlayer {
	public static Activity currentActivity;

	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + "." + method + "(" + message + ")";
		messages.add(line);
		System.out.println("engine <- " + line);
	}
}
