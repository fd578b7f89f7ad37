package com.rentanix.adlib.exad;

/**
 * Receives the outcome of AdLoader.loadAd: the prepared ad, or an error code.
 */
public interface AdListener {
	void onSuccess(String html, String bgcolor);

	void onError(int code);
}
