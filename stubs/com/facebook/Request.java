/*
 * Stand-in for Facebook SDK 3's Request (a sign-in service; the Graph API is Facebook's server).
 * It answers the two requests the app makes: "me" with the account put on Session, and a POST to
 * "me/feed", kept in Session.posts, with its new id once publish_actions is granted.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	/**
	 * Package-private here and answered from Session's static account without any network, unlike
	 * the SDK's public executeAndWait, which sends the request to the Graph API.
	 */
	Response executeAndWait() {
		String[] account = Session.account;
		if (session == null || !session.isOpened() || account == null) {
			return new Response(null, new FacebookException("An open session is required"));
		}
		try {
			JSONObject answer = new JSONObject();
			if (httpMethod == HttpMethod.GET && graphPath.equals("me")) {
				answer.put("id", account[0]).put("name", account[1]).put("email", account[2]);
			} else if (httpMethod == HttpMethod.POST && graphPath.equals("me/feed")) {
				if (!session.getPermissions().contains("publish_actions")) {
					return new Response(null, new FacebookException("(#200) publish_actions is required"));
				}
				answer.put("id", Session.post(parameters));
			} else {
				return new Response(null, new FacebookException("Unknown path components: /" + graphPath));
			}
			return new Response(new JsonGraphObject(answer), null);
		} catch (JSONException e) {
			return new Response(null, new FacebookException(e.getMessage()));
		}
	}

	void complete(Response response) {
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	static final class JsonGraphObject implements GraphUser {
		private final JSONObject json;

		JsonGraphObject(JSONObject json) {
			this.json = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}

		@Override
		public Map<String, Object> asMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.opt(key));
			}
			return map;
		}

		@Override
		public String getId() {
			return json.optString("id", null);
		}

		@Override
		public String getName() {
			return json.optString("name", null);
		}
	}
}
