/*
 * Stand-in for Google Play services (a device service, not served): the services count as
 * present, so the availability check answers SUCCESS unless a test sets another result code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {
	/** What the availability check answers; a test sets another code for a device without the services. */
	public static int resultCode = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		return resultCode;
	}

	/** Missing (1), out of date (2), disabled (3) and invalid (9) services can be put right. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
