/*
 * Stand-in for IGAWorks' common SDK (analytics, not served): each call writes its name and
 * arguments to the log under the tag "IGAW" instead of reaching IGAWorks' servers.
 */
package com.igaworks;

import android.content.Context;
import android.util.Log;

public class IgawCommon {
	public static final String TAG = "IGAW";

	public static void startApplication(Context context) {
		Log.i(TAG, "startApplication(" + context.getClass().getSimpleName() + ")");
	}

	public static void startSession(Context context) {
		Log.i(TAG, "startSession(" + context.getClass().getSimpleName() + ")");
	}

	public static void endSession() {
		Log.i(TAG, "endSession()");
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId(" + userId + ")");
	}

	public static void setAge(int age) {
		Log.i(TAG, "setAge(" + age + ")");
	}

	public static void setGender(int gender) {
		Log.i(TAG, "setGender(" + gender + ")");
	}
}
