/* Stand-in for Facebook SDK 3's FacebookOperationCanceledException (a sign-in service). */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
