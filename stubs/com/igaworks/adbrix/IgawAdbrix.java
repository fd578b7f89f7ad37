/*
 * Stand-in for IGAWorks' Adbrix SDK (analytics, not served): each call writes its name and
 * arguments to the log under IgawCommon's tag instead of reaching IGAWorks' servers.
 */
package com.igaworks.adbrix;

import android.util.Log;

import com.igaworks.IgawCommon;

public class IgawAdbrix {
	public static void firstTimeExperience(String name) {
		Log.i(IgawCommon.TAG, "firstTimeExperience(" + name + ")");
	}

	public static void firstTimeExperience(String name, String param) {
		Log.i(IgawCommon.TAG, "firstTimeExperience(" + name + ", " + param + ")");
	}

	public static void retention(String name) {
		Log.i(IgawCommon.TAG, "retention(" + name + ")");
	}

	public static void retention(String name, String param) {
		Log.i(IgawCommon.TAG, "retention(" + name + ", " + param + ")");
	}

	public static void buy(String productName) {
		Log.i(IgawCommon.TAG, "buy(" + productName + ")");
	}

	public static void buy(String productName, String currency) {
		Log.i(IgawCommon.TAG, "buy(" + productName + ", " + currency + ")");
	}
}
