/*
 * Stand-in for Unity's player (the host engine, which is not served). Only what the plug-ins call:
 * the current activity, and UnitySendMessage, which writes "object.method(message)" to the log
 * under the tag "Unity" instead of calling into a game script.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + "." + method + "(" + message + ")");
	}
}
