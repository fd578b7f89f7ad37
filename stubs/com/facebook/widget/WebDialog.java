/*
 * Stand-in for Facebook SDK 3's WebDialog (a sign-in service; the real one shows Facebook's page).
 * A shown feed dialog posts as the person pressing Share would: the post is kept in Session.posts
 * and the listener gets its post_id; without an open session it gets an error.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Session session, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		Bundle values = null;
		FacebookException error = null;
		if (session == null || !session.isOpened()) {
			error = new FacebookException("An open session is required");
		} else {
			values = new Bundle();
			values.putString("post_id", Session.post(parameters));
		}
		dismiss();
		if (listener != null) {
			listener.onComplete(values, error);
		}
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters, listener);
		}
	}
}
