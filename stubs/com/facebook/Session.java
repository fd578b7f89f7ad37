/*
 * Stand-in for Facebook SDK 3's Session (a sign-in service; its login needs Facebook's own screens
 * and servers). The account that signs in is the one put here beforehand with putAccount, as a
 * person types it into Facebook's login. Opening moves the session to OPENING and, on a later turn
 * of the main looper, to OPENED with a new token and the requested permissions, or to
 * CLOSED_LOGIN_FAILED when no account is there or the login's activity result was cancelled. Posts made through it are kept in posts.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {
	/** The account that signs in: id, name and email; null when none was put here. */
	static String[] account = null;
	/** Every post made to me/feed or through a feed dialog, in order. */
	public static final List<Bundle> posts = Collections.synchronizedList(new ArrayList<Bundle>());

	private static Session activeSession = null;
	private static final List<String> OTHER_PUBLISH_PERMISSIONS =
			Arrays.asList("ads_management", "create_event", "rsvp_event");

	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken = null;
	private int requestCode = -1;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	Session(String applicationId) {
		this.applicationId = applicationId;
	}

	public static void putAccount(String id, String name, String email) {
		account = id == null ? null : new String[] { id, name, email };
	}

	/** Keeps a post of the signed-in account and answers its new id. */
	public static String post(Bundle params) {
		synchronized (posts) {
			Bundle post = new Bundle(params);
			post.putString("id", account[0] + "_" + (posts.size() + 1));
			posts.add(post);
			return post.getString("id");
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Restores a session saved in the bundle under SAVE_KEY (its app id); null when there is none. */
	public static Session restoreSession(Context context, Object cachingStrategy, StatusCallback callback, Bundle bundle) {
		String appId = bundle.getString(SAVE_KEY);
		if (appId == null) {
			return null;
		}
		Session session = new Session(appId);
		session.addCallback(callback);
		return session;
	}

	public static final String SAVE_KEY = "com.facebook.sdk.Session.saveSessionKey";

	public static boolean isPublishPermission(String permission) {
		return permission != null && (permission.startsWith("publish") || permission.startsWith("manage")
				|| OTHER_PUBLISH_PERMISSIONS.contains(permission));
	}

	public String getApplicationId() {
		return applicationId;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void openForRead(OpenRequest request) {
		open(request);
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	private void open(final OpenRequest request) {
		if (state != SessionState.CREATED) {
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that is " + state);
		}
		addCallback(request.callback);
		requestCode = request.requestCode;
		setState(SessionState.OPENING, null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (state != SessionState.OPENING) {
					return;
				}
				if (account == null) {
					setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException("Log in attempt failed"));
				} else {
					accessToken = UUID.randomUUID().toString();
					permissions.addAll(request.permissions);
					setState(SessionState.OPENED, null);
				}
			}
		});
	}

	/** Grants the requested permissions on a later turn of the main looper. */
	public void requestNewPublishPermissions(final NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isOpened()) {
					for (String permission : request.permissions) {
						if (!permissions.contains(permission)) {
							permissions.add(permission);
						}
					}
					setState(SessionState.OPENED_TOKEN_UPDATED, null);
				}
			}
		});
	}

	/** A cancelled result of the login request ends the login as failed, as backing out of it does. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || state != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookOperationCanceledException("Log in attempt aborted"));
		}
		return true;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	public static final class Builder {
		private String applicationId;

		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(applicationId);
		}
	}

	public static final class OpenRequest {
		StatusCallback callback;
		int requestCode;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}

		public OpenRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = new ArrayList<String>(permissions);
			return this;
		}
	}

	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}
}
