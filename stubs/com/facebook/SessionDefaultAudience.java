/* Stand-in for Facebook SDK 3's SessionDefaultAudience (a sign-in service): the value used. */
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
