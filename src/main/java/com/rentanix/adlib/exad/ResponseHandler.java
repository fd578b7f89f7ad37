/*
 * Receives the HttpTask outcome for one ad request as a Handler message and turns it into a
 * listener callback. Failures are recorded in AdManager's cache under the request's key, so
 * AdLoader can suppress repeat requests.
 */
package com.rentanix.adlib.exad;

import android.os.Handler;
import android.os.Message;

import com.rentanix.adlib.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseHandler extends Handler {
	
	final AdManager am;
	private final JSONObject message;
	private final String key;
	private final int prod;
	
	ResponseHandler(AdManager am, JSONObject data, int prod, String key) {
		this.am = am;
		message = data;
		this.prod = prod;
		this.key = key;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		AdListener adListener = null;
		try {
			adListener = (AdListener)this.message.get("adListener");
		} catch(JSONException e) {}
		// what 1 is a connection error, cached as 300; what 2 carries the response body as a
		// String; other values are ignored.
		switch (msg.what) {
			case 1:
				LogUtil.getInstance().debug(getClass(), "HTTP Connection : Error - "+(msg.obj!=null ? msg.obj.toString() : ""));
				am.storeEntry(key, 300, -1);
				if(adListener != null) {
					adListener.onError(300);
				}
				break;
			case 2:
				LogUtil.getInstance().debug(getClass(), "HTTP Connection : Success");
				String s = (String) msg.obj;
				boolean fail = false;
				int useInterval = -1;
				
				try {
					JSONObject resultObject = new JSONObject(s);
					String result = resultObject.getString("result");
					
					// Success needs result "0" and data.count exactly 1. data.ad.adm is required,
					// while convert (only "Y" counts) and ad.bgcolor are optional and default to
					// false and null.
					if(!result.equals("0")) {
						fail = true;
					} else {
						JSONObject dataObject = resultObject.getJSONObject("data");
						useInterval = dataObject.getInt("interval");
						if(!dataObject.isNull("count") && dataObject.getInt("count")==1) {
							boolean convert = false;
							try {
								String convert_source = dataObject.getString("convert");
								if(convert_source.equals("Y")) {
									convert = true;
								}
							} catch(Exception e) {}
							String bgcolor = null;
							try {
								JSONObject ad = dataObject.getJSONObject("ad");
								bgcolor = ad.getString("bgcolor");
							} catch(Exception e) { }
							JSONObject ad = dataObject.getJSONObject("ad");
							String adm = ad.getString("adm");
							String html = am.prepareHtml(adm, convert, prod);
							if(adListener != null) {
								adListener.onSuccess(html, bgcolor);
							}
						} else {
							fail = true;  
						}
					}
					
					if(fail) {
						// useInterval is still -1 when result is not "0", so only a count failure
						// caches 200 with the server's interval as its timeout.
						am.storeEntry(key, 200, useInterval);
						if(adListener != null) {
							adListener.onError(200);
						}
					}
				} catch(Exception e) {
					// Any parse failure, including a missing adm or interval, is cached as 400.
					LogUtil.getInstance().error(getClass(), "[Receive Data Parsing Error] e:"+e.toString()+", msg:"+e.getMessage());
					am.storeEntry(key, 400, -1);
					if(adListener != null) {
						adListener.onError(400);
					}
				}
				break;
		}
	}
}
