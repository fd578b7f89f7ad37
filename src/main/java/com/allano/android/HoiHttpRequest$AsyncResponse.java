package com.allano.android;

public interface HoiHttpRequest$AsyncResponse {
			/**
			 * Runs on the UI thread with the response body; it is never called with null.
			 */
			public void onResponse(Object output);
		}
