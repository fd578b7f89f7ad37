/* Stand-in for Google Play services (a device service, not served): the one result code used. */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
