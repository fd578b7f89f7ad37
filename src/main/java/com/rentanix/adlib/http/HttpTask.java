/*
 * Runs one form POST off the UI thread and reports back through the Handler: params[0] is the URL
 * string and params[1] the HttpEntity that supplies the Content-Type header and the request body.
 * A non-200 status and any exception both become message what 1, so the caller has one failure
 * path, while a 200 body is read whole and decoded as UTF-8 for what 2.
 */
package com.rentanix.adlib.http;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * POSTs a form entity to a URL. The handler gets what 2 with the body on HTTP 200, and what 1 with
 * the error on any failure.
 */
public final class HttpTask extends AsyncTask<Object, Void, Void> {
	private final Handler handler;

	public HttpTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Object... params) {
		HttpURLConnection c = null;
		try {
			HttpEntity entity = (HttpEntity)params[1];
			c = (HttpURLConnection)new URL((String)params[0]).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			// Ten-second connect and read limits stop a silent server from holding the background
			// thread; a timeout lands in the catch as what 1.
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = c.getOutputStream();
			entity.writeTo(out);
			out.close();
			int status = c.getResponseCode();
			if(status != HttpURLConnection.HTTP_OK) {
				handler.obtainMessage(1, "HTTP "+status).sendToTarget();
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for(int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			handler.obtainMessage(2, body.toString("UTF-8")).sendToTarget();
		} catch(Exception e) {
			handler.obtainMessage(1, e).sendToTarget();
		} finally {
			// Runs on every path, including the early return after a non-200 status, so the
			// connection is always released.
			if(c != null) {
				c.disconnect();
			}
		}
		return null;
	}
}
