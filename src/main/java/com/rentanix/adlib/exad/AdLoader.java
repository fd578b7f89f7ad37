/*
 * Requests a banner or interstitial ad for a media key and reports the outcome through the
 * AdListener. loadAd picks the endpoint from the platform config, packs the request into a
 * JSONObject and unpacks it again, adds the platform's common parameters and form-encodes them.
 * The encoded URL is the key into AdManager's shared cache, so a failure that ResponseHandler
 * stored there recently replays its error code instead of sending. Otherwise an HttpTask posts the
 * form and ResponseHandler handles the reply.
 */
package com.rentanix.adlib.exad;

import android.content.Context;
import android.util.Log;

import com.rentanix.adlib.http.HttpTask;
import com.rentanix.adlib.platform.AdConfig;
import com.rentanix.adlib.platform.AdPlatform;
import com.rentanix.adlib.util.LogUtil;

import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class AdLoader {
	
	public String mediaKey = null;
	public AdListener adListener = null;
	public int adType = 0;
	public boolean isHouseAd = false;
	
	/**
	 * A null context is only logged. Otherwise the context is stored on the AdManager singleton,
	 * so the loader built last sets it for every loader.
	 */
	public AdLoader(Context context) {
		if(context==null) {
			Log.e("ADLIB_SDK", "Context cannot be null.");
		} else {
			mediaKey = null;
			AdManager.getInstance().context = context;
		}
	}
	
	/**
	 * prod is sent as a request parameter and later picks the viewport markup in
	 * AdManager.prepareHtml. Error codes sent from here are 0 when there is no URL or the platform
	 * is not ready, 100 on any exception, and the cached code while a stored failure is still in
	 * force.
	 */
	public final void loadAd(int prod) {
		if(adListener==null) {
			Log.e("ADLIB_SDK", "You must set ad listener before loading an ad.");
		} else {
			try {
				String url = null;
				
				// adType 0 uses the banner URL and 1 the interstitial URL; any other value leaves
				// url null and ends in onError(0).
				switch(adType) {
					case 0:
						url = AdPlatform.getInstance().config.getBannerUrl();
						break;
					case 1:
						url = AdPlatform.getInstance().config.getInterstitialUrl();
						break;
					default:
				}
				
				if(url==null || url.equals("")) {
					adListener.onError(0);
				} else {
					JSONObject message = new JSONObject();
					
					message.put("adListener", adListener);
					message.put("url", url);
					// org.json drops a key that is put with a null value, so a null mediaKey makes
					// getString below throw and the listener receives 100.
					message.put("mediaKey", mediaKey);
					message.put("type", 1);
					message.put("prod", prod);
					message.put("isHouseAd", isHouseAd);

					if(adType == 2) message.put("dsp", "1");
					
					LogUtil.getInstance().debug(getClass(), "isInitializedConfig() : "+AdPlatform.getInstance().initialized);
					
					if(AdPlatform.getInstance().initialized && AdPlatform.getInstance().session != null) {
			            AdManager am = AdManager.getInstance();

						try {
				        	AdListener adListener = (AdListener)message.get("adListener");
				        	String adUrl = message.getString("url");
				        	String mediaKey = message.getString("mediaKey");
				        	int type = message.getInt("type");
				        	int adProd = message.getInt("prod");

				        	if(adUrl!=null && mediaKey!=null && adListener!=null) {
				                List<NameValuePair> params = AdPlatform.getInstance().getParams(am.context);
				                params.add(new BasicNameValuePair("key", mediaKey));
				                params.add(new BasicNameValuePair("type", ""+type));
				                params.add(new BasicNameValuePair("prod", ""+adProd));
				                if(!message.isNull("dsp")) {
				                	params.add(new BasicNameValuePair("dsp", message.getString("dsp")));
				                }
				                if(!message.isNull("isHouseAd") && message.getBoolean("isHouseAd")) {
				                	params.add(new BasicNameValuePair("house", "Y"));
				                }
				                UrlEncodedFormEntity paramsEntity = new UrlEncodedFormEntity(params, "UTF-8");
				                
				                // Cache key built from the full request URL
				                String queryString = EntityUtils.toString(paramsEntity);
				                // Requests that differ in any parameter, including prod or house,
				                // map to separate cache entries.
				                String cacheUrl = adUrl+"?"+queryString;
				                cacheUrl = AdPlatform.encodeUrl(cacheUrl);

				                ResponseHandler handler = new ResponseHandler(am, message, adProd, cacheUrl);
				                boolean ignored = false;
				                if(am.cache.containsKey(cacheUrl)) {
				                    CacheEntry e = am.cache.get(cacheUrl);
				                    Date now = new Date();
				                    if(e.persistent) {
				                        Date expireDate = new Date(now.getTime() - e.persistentTimeout * 1000);
				                        if(e.time.getTime()<expireDate.getTime()) {
				                            am.cache.remove(cacheUrl);
				                        } else {
				                            am.cache.remove(cacheUrl);
				                        }
				                    } else {
				                        // A code 300 entry backs off for
				                        // NETWORK_INTERVAL[intervalIndex] seconds. It is not
				                        // removed here once that window passes, so the next
				                        // failure under this key advances the index in storeEntry.
				                        if(e.code==300) {
				                            Date expireDate = new Date(now.getTime() - AdConfig.NETWORK_INTERVAL[e.intervalIndex] * 1000);
				                            if(e.time.getTime()>=expireDate.getTime()) {
				                                ignored = true;
				                                if(adListener != null) {
				                                    adListener.onError(e.code);
				                                }
				                            }
				                        } else {
				                            // Other codes use the entry's own timeout in seconds.
				                            // Example: with timeout 60 and an entry stored 30 s
				                            // ago, expireDate is 60 s ago and the entry time is
				                            // later, so the request is skipped and the cached code
				                            // is reported. At 90 s old the entry is removed and
				                            // the request goes out.
				                            Date expireDate = new Date(now.getTime() - e.timeout * 1000);
				                            if(e.time.getTime()<expireDate.getTime()) {
				                                am.cache.remove(cacheUrl);
				                            } else {
				                                ignored = true;
				                                if(adListener != null) {
				                                    adListener.onError(e.code);
				                                }
				                            }
				                        }
				                    }
				                }
				                
				                if(!ignored) {
				                	HttpTask t = new HttpTask(handler);
				                	t.execute(adUrl, paramsEntity);
				                }
				        	}
						} catch(Exception e) {
							try {
								AdListener adListener = (AdListener)message.get("adListener");
								if(adListener!=null) {
									adListener.onError(100);
								}
							} catch(Exception e2) {}
							LogUtil.getInstance().error(am.getClass(), "[send] e:"+e.toString()+", msg:"+e.getMessage());
						}
					} else {
						// Reached when the platform is not initialized or has no session; no
						// request is made.
						adListener.onError(0);
					}
				}
			} catch(Exception e) {
				adListener.onError(100);
				LogUtil.getInstance().printStackTrace(getClass(), e);
			}
		}
	}
}
