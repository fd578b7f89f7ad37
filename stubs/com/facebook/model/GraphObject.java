/* Stand-in for Facebook SDK 3's GraphObject (a sign-in service): a Graph API answer. */
package com.facebook.model;

import org.json.JSONObject;

import java.util.Map;

public interface GraphObject {
	JSONObject getInnerJSONObject();

	Map<String, Object> asMap();
}
