/*
 * Holds the process-wide ad state: the shared context, a cache of request failures keyed by
 * encoded request URL, and HTML preparation for ad markup. AdLoader reads the cache before
 * sending. ResponseHandler writes to it through storeEntry and calls prepareHtml on success.
 */
package com.rentanix.adlib.exad;

import android.content.Context;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import com.rentanix.adlib.platform.AdConfig;
import com.rentanix.adlib.util.LogUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public final class AdManager {
	
	public static AdManager instance = null;
	
	Context context = null;
	public Hashtable<String, CacheEntry> cache = new Hashtable<String, CacheEntry>();
	public Queue<JSONObject> queue = new LinkedList<JSONObject>();
	public static AdManager getInstance() {
		if(instance==null) {
			instance = new AdManager();
		}
		return instance;
	}
	
	/**
	 * Replaces any entry for key with a fresh non-persistent entry stamped now. A positive
	 * intervalIndex is stored as the timeout in seconds; callers pass -1 for codes 300 and 400.
	 * For code 300 the backoff slot advances from an existing entry's slot and wraps to 0 after
	 * the last NETWORK_INTERVAL slot.
	 */
	void storeEntry(String key, int code, int intervalIndex) {
		try {
			CacheEntry entry = new CacheEntry();
			entry.persistent = false;
			entry.code = code;
			entry.content = null;
			entry.time = new Date();
			if(intervalIndex>0) {
				entry.timeout = intervalIndex;
			}
			if(code==300) {
				CacheEntry e = cache.get(key);
				if(e!=null) {
					if(e.intervalIndex<AdConfig.NETWORK_INTERVAL.length-1) {
						entry.intervalIndex = e.intervalIndex+1;
					} else {
						entry.intervalIndex = 0;
					}
				}
			}
			cache.put(key, entry);
		} catch(Exception e) {
			LogUtil.getInstance().printStackTrace(getClass(), e);
		}
	}
	
	/**
	 * Returns html untouched when convert is true. Otherwise the head gets only the charset and
	 * no-cache meta tags it lacks, a viewport for prod 1 or 2, and a margin-reset style, and the
	 * result is Jsoup's re-serialized document.
	 */
	public final String prepareHtml(String html, boolean convert, int prod) {
		if(!convert) {
			Document doc = Jsoup.parse(html);
			String meta = "";
			Elements contentTypeMetas = doc.head().select("meta[http-equiv=Content-Type]");
			Elements charsetMetas = doc.head().select("meta[charset]");
			if(contentTypeMetas.isEmpty()&&charsetMetas.isEmpty()) {
				meta += "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />";
			}
			if(doc.head().select("meta[http-equiv=Cache-Control]").isEmpty()) {
				meta += "<meta http-equiv='Cache-Control' content='no-cache, no-store, must-revalidate'>";
			}
			if(doc.head().select("meta[http-equiv=Pragma]").isEmpty()) {
				meta += "<meta http-equiv='Pragma' content='no-cache'>";
			}
			if(doc.head().select("meta[http-equiv=Expires]").isEmpty()) {
				meta += "<meta http-equiv='Expires' content='-1'>";
			}
			if(prod==1) {
				meta += "<meta name='viewport' content='width=device-width, initial-scale=1'>";
			} else if(prod == 2) {
				// The script sets body zoom to window width over content width; for example, 320 /
				// 640 gives 0.5.
				meta += "<meta name='viewport' content='width=device-width, initial-scale=1'><script>function customScaleThisScreen() { var contentWidth = document.body.scrollWidth, windowWidth = window.innerWidth, newScale = windowWidth / contentWidth; document.body.style.zoom = newScale; } window.onload=customScaleThisScreen;</script>";
			}
			meta += "<style> *,body{margin:0;padding:0;} body{text-align:center;overflow-x:hidden; overflow-y:hidden;} </style>";
			
			doc.head().append(meta);
			
			LogUtil.getInstance().verbose(getClass(), "html:"+doc.html());
			html = doc.html();
		}
		return html;
	}
	
}
