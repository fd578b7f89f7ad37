package com.rentanix.adlib.platform;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The ad library's shared state: its config, and the session the caller sets once it has one.
 */
public final class AdPlatform {
	private static AdPlatform instance = null;

	public final AdConfig config = new AdConfig();
	public boolean initialized = false;
	public String session = null;

	public static AdPlatform getInstance() {
		if(instance==null) {
			instance = new AdPlatform();
		}
		return instance;
	}

	/** A new list of the values every ad request carries. */
	public final List<NameValuePair> getParams(Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", session));
		params.add(new BasicNameValuePair("package", context.getPackageName()));
		return params;
	}

	public static String encodeUrl(String url) throws UnsupportedEncodingException {
		return URLEncoder.encode(url, "UTF-8");
	}
}
