package com.rentanix.adlib.platform;

/**
 * The ad server's URLs, set by the caller, and the back-off steps after network errors.
 */
public final class AdConfig {
	/** Seconds a network error (300) is replayed, by back-off step. */
	public static final int[] NETWORK_INTERVAL = {30, 60, 120};

	private String bannerUrl = null;
	private String interstitialUrl = null;

	public final String getBannerUrl() {
		return bannerUrl;
	}

	public final void setBannerUrl(String url) {
		bannerUrl = url;
	}

	public final String getInterstitialUrl() {
		return interstitialUrl;
	}

	public final void setInterstitialUrl(String url) {
		interstitialUrl = url;
	}
}
