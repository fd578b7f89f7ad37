/* Stand-in for Facebook SDK 3's FacebookException (a sign-in service). */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
