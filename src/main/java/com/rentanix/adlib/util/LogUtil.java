package com.rentanix.adlib.util;

import android.util.Log;

/**
 * The ad library's log, under the tag "ADLIB_SDK"; each line names the class that wrote it.
 */
public final class LogUtil {
	private static final String TAG = "ADLIB_SDK";
	private static LogUtil instance = null;

	public static LogUtil getInstance() {
		if(instance==null) {
			instance = new LogUtil();
		}
		return instance;
	}

	public final void debug(Class<?> cls, String msg) {
		Log.d(TAG, cls.getSimpleName()+" "+msg);
	}

	public final void verbose(Class<?> cls, String msg) {
		Log.v(TAG, cls.getSimpleName()+" "+msg);
	}

	public final void error(Class<?> cls, String msg) {
		Log.e(TAG, cls.getSimpleName()+" "+msg);
	}

	public final void printStackTrace(Class<?> cls, Exception e) {
		Log.e(TAG, cls.getSimpleName()+" "+e.toString(), e);
	}
}
