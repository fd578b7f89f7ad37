/*
 * Tests AdLoader and the AdManager cache against a local AdServer; the listener stores either the
 * html and bgcolor or the error code. Before each test, AdManager.instance is cleared so the cache
 * starts empty, and the AdPlatform singleton gets both URLs and a session. These codes come up: 0
 * for an unknown adType or a missing session, 100 for a missing media key, 200 for no fill, 300
 * for a network failure, and 400 for an answer that can't be read.
 */
package com.rentanix.adlib.exad;

import static net.selnolor.NimbleBird.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentanix.adlib.platform.AdPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.AdServer;
import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
	private static final String AD = "<html><head></head><body>AD</body></html>";
	private final List<Object> results = new ArrayList<Object>();
	private AdServer server;
	private AdPlatform platform;
	private AdLoader loader;

	@Before
	public void start() throws Exception {
		server = new AdServer();
		// AdManager is a static singleton; clearing it stops a cache entry from one test answering
		// the next.
		AdManager.instance = null;
		platform = AdPlatform.getInstance();
		platform.initialized = true;
		platform.session = "session-1";
		platform.config.setBannerUrl(server.url() + "banner");
		platform.config.setInterstitialUrl(server.url() + "interstitial");
		loader = new AdLoader(RuntimeEnvironment.getApplication());
		loader.mediaKey = "main-banner";
		loader.adListener = new AdListener() {
			public void onSuccess(String html, String bgcolor) {
				results.addAll(Arrays.asList(html, bgcolor));
			}

			public void onError(int code) {
				results.add(code);
			}
		};
	}

	@After
	public void stop() {
		server.stop();
	}

	private List<Object> load(int prod) {
		results.clear();
		loader.loadAd(prod);
		// Answers from the network arrive on a later callback, so load waits; results is cleared
		// first so an older outcome isn't read.
		waitFor(() -> !results.isEmpty());
		return results;
	}

	private static CacheEntry onlyEntry() {
		assertEquals(1, AdManager.getInstance().cache.size());
		return AdManager.getInstance().cache.values().iterator().next();
	}

	@Test
	public void bannerAndInterstitialArePrepared() {
		server.register("main-banner", AD, "#102030", 60, "N");
		String html = (String)load(1).get(0);
		// The prepared page gains viewport and Content-Type metas around the server's html.
		assertTrue(html, html.contains("name=\"viewport\"") && html.contains("http-equiv=\"Content-Type\"") && html.contains("AD"));
		assertEquals("#102030", results.get(1));
		assertEquals("/banner", server.received.get(0).path);
		assertEquals("main-banner", server.received.get(0).form.get("key"));
		assertEquals("session-1", server.received.get(0).form.get("session"));
		assertEquals("net.selnolor.NimbleBird", server.received.get(0).form.get("package"));

		server.register("popup", AD, null, 60, "Y");
		// adType 1 sends the request to the interstitial URL, and a null bgcolor reaches the
		// listener as null.
		loader.adType = 1;
		loader.mediaKey = "popup";
		assertEquals(Arrays.asList(AD, null), load(2));
		assertEquals("/interstitial", server.received.get(1).path);
	}

	@Test
	public void metaTagsAreAddedOnlyWhereMissing() {
		String html = AdManager.getInstance().prepareHtml("<html><head><meta charset='utf-8'></head><body></body></html>", false, 0);
		assertFalse(html.contains("Content-Type") || html.contains("viewport"));
		assertTrue(html.contains("Cache-Control") && html.contains("Pragma") && html.contains("Expires"));
	}

	@Test
	public void noFillIsReplayedWithinTheInterval() {
		assertEquals(Arrays.asList(200), load(0));
		results.clear();
		// The cached no-fill is replayed at once, on the same call, and no second request reaches
		// the server.
		loader.loadAd(0);
		assertEquals(Arrays.asList(200), results);
		assertEquals(1, server.received.size());
	}

	@Test
	public void networkErrorsBackOffStepByStep() {
		server.stop();
		assertEquals(Arrays.asList(300), load(0));
		results.clear();
		loader.loadAd(0);
		assertEquals(Arrays.asList(300), results);
		// Setting time to the epoch makes the entry stale, so each load goes to the network, fails
		// again and moves intervalIndex one step through the three NETWORK_INTERVAL steps: 0 to 1,
		// 1 to 2, then back to 0.
		for (int step : new int[] {1, 2, 0}) {
			onlyEntry().time = new Date(0);
			assertEquals(Arrays.asList(300), load(0));
			assertEquals(step, onlyEntry().intervalIndex);
		}
	}

	@Test
	public void unreadableAnswersAreErrors() throws Exception {
		// A null html from the ad server, and then a game server page in place of the banner URL,
		// are both reported as 400.
		server.register("main-banner", null, "#000000", 60, "N");
		assertEquals(Arrays.asList(400), load(0));
		GameServer other = new GameServer();
		platform.config.setBannerUrl(other.url() + "api/banner/");
		assertEquals(Arrays.asList(400), load(0));
		other.stop();
	}

	@Test
	public void missingSetupIsReported() {
		loader.adType = 5;
		assertEquals(Arrays.asList(0), load(0));
		loader.adType = 0;
		platform.session = null;
		assertEquals(Arrays.asList(0), load(0));
		platform.session = "session-1";
		loader.mediaKey = null;
		assertEquals(Arrays.asList(100), load(0));
		loader.adListener = null;
		loader.loadAd(0);
		// None of the four calls in this test reached the server; with no listener set, loadAd
		// sends nothing either.
		assertEquals(0, server.received.size());
	}
}
