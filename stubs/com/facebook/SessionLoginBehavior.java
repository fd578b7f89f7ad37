/* Stand-in for Facebook SDK 3's SessionLoginBehavior (a sign-in service): the value used. */
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
