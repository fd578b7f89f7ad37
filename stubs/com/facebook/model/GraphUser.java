/* Stand-in for Facebook SDK 3's GraphUser (a sign-in service): the signed-in person. */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();

	String getName();
}
