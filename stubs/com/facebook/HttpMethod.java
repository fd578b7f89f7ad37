/* Stand-in for Facebook SDK 3's HttpMethod (a sign-in service). */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
