/*
 * Tests HoiUnity's Unity-facing calls against a local GameServer: configuration, GCM key
 * registration, sign-in through HoiUnityActivity, sign-out, feed posts, and the pages and requests
 * that need a signed-in user. AllaNo's instance, the Session, its posts and the Play Services
 * result are static, so each test resets them first. The helpers build on each other: initialize
 * waits for the GCM key and the first user request, login turns the recorded start of
 * HoiUnityActivity into a real activity, and initializeAndLogin waits until a user id is known.
 */
package com.allano.unity;

import static net.selnolor.NimbleBird.TestSupport.idle;
import static net.selnolor.NimbleBird.TestSupport.logs;
import static net.selnolor.NimbleBird.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allano.android.AllaNo;
import com.allano.android.HoiHttpRequest;
import com.allano.android.HoiWebView;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import net.selnolor.NimbleBird.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

import standin.GameServer;
import standin.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class HoiUnityTest {
	private GameServer server;
	private Activity game;
	private ShadowApplication app;

	@Before
	public void start() throws Exception {
		// AllaNo.instance is private and static, so reflection clears it; the next Instance() call
		// then builds a fresh one for this test.
		Field instance = AllaNo.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Session.setActiveSession(null);
		Session.putAccount("1001", "Mina Park", "mina@example.com");
		Session.posts.clear();
		GooglePlayServicesUtil.resultCode = ConnectionResult.SUCCESS;
		server = new GameServer();
		HoiHttpRequest.apiUrl = server.url() + "api/";
		game = TestSupport.startGame();
		app = shadowOf(game.getApplication());
		// initializeRegistersGcmAndAnnouncesTheUser shows this value coming back as the config's
		// UUID and as the uuid form field.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
		HoiUnity.SetGCMAppId("5550001");
	}

	@After
	public void stop() {
		server.stop();
	}

	private SharedPreferences prefs() {
		return game.getSharedPreferences("AllaNo", 0);
	}

	private void initialize() {
		HoiUnity.Initialize();
		// GCM registration and the /api/user/ request both run in the background and may finish in
		// either order, so both are waited for.
		waitFor(() -> AllaNo.Instance().GetConfig().GetGCMUserKey() != null && server.received.size() == 1);
	}

	private HoiUnityActivity login() {
		// getNextStartedActivity takes the intent off the queue, so each Login call needs its own
		// call here.
		Intent started = app.getNextStartedActivity();
		assertEquals(HoiUnityActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(HoiUnityActivity.class, started).setup().get();
	}

	private void initializeAndLogin() {
		initialize();
		HoiUnity.Login();
		login();
		waitFor(() -> HoiUnity.GetFBUserId() != null);
	}

	@Test
	public void configureSortsPermissions() {
		HoiUnity.SetPermissions("email");
		assertTrue(AllaNo.Instance().GetConfig().GetConfigInfo().contains("Permissions : [email]"));
		// The value is a comma list; given user_friends,publish_actions, the config lists only
		// publish_actions and counts as publishing.
		HoiUnity.SetPermissions("user_friends,publish_actions");
		assertTrue(AllaNo.Instance().GetConfig().GetConfigInfo().contains("Permissions : [publish_actions]"));
		assertTrue(AllaNo.Instance().GetConfig().IsPublis());
	}

	@Test
	public void initializeRegistersGcmAndAnnouncesTheUser() {
		initialize();
		AllaNo allaNo = AllaNo.Instance();
		assertEquals("000000000000000", allaNo.GetConfig().GetFBAppId());
		assertEquals("device-42", allaNo.GetConfig().GetUUID());
		String key = allaNo.GetConfig().GetGCMUserKey();
		// The registered key contains the GCM app id set in start(), 5550001.
		assertTrue(key.contains("5550001"));
		assertEquals(key, prefs().getString("HpGCMKey", null));
		assertEquals(1, prefs().getInt("HpGCMVer", 0));
		LoopbackServer.Received user = server.received.get(0);
		assertEquals("/api/user/", user.path);
		assertEquals("device-42", user.form.get("uuid"));
		assertEquals("000000000000000", Session.getActiveSession().getApplicationId());
	}

	@Test
	public void initializeKeepsASavedKeyOfThisVersionOnly() throws Exception {
		HoiUnity.SetFBAppId("777");
		// A saved key stored with version 1 is reused as it is, without registering again.
		prefs().edit().putString("HpGCMKey", "saved-key").putInt("HpGCMVer", 1).commit();
		HoiUnity.Initialize();
		assertEquals("saved-key", AllaNo.Instance().GetConfig().GetGCMUserKey());
		assertEquals("777", Session.getActiveSession().getApplicationId());

		// Once the saved version is 0 it no longer matches, so Initialize registers again; with an
		// empty GCM app id the key ends as an empty string, and the saved key and version are left
		// as they were.
		prefs().edit().putInt("HpGCMVer", 0).commit();
		HoiUnity.SetGCMAppId("");
		HoiUnity.Initialize();
		waitFor(() -> "".equals(AllaNo.Instance().GetConfig().GetGCMUserKey()));
		assertEquals("saved-key", prefs().getString("HpGCMKey", null));
		assertEquals(0, prefs().getInt("HpGCMVer", -1));
	}

	@Test
	public void loginSignsTheAccountIn() {
		initialize();
		HoiUnity.Login();
		Activity login = login();
		waitFor(() -> HoiUnity.GetFBUserId() != null);
		assertTrue(login.isFinishing());
		assertTrue(HoiUnity.IsLogIn());
		assertEquals("1001", HoiUnity.GetFBUserId());
		assertEquals("Mina Park", HoiUnity.GetFBUserInfo().getName());
		assertEquals("mina@example.com", AllaNo.Instance().GetConfig().GetFBUserMail());
	}

	@Test
	public void loginWorksWithoutPlayServices() {
		// With any code other than SUCCESS, Initialize opens no Session, yet Login still signs the
		// account in.
		GooglePlayServicesUtil.resultCode = 9;
		HoiUnity.Initialize();
		assertNull(Session.getActiveSession());
		HoiUnity.Login();
		login();
		waitFor(() -> "1001".equals(HoiUnity.GetFBUserId()));
	}

	@Test
	public void loginFailsWithoutAccountOrWhenCancelled() {
		// With no account, the login activity finishes without signing anyone in.
		Session.putAccount(null, null, null);
		initialize();
		HoiUnity.Login();
		Activity first = login();
		idle();
		assertTrue(first.isFinishing());
		assertFalse(HoiUnity.IsLogIn());

		Session.putAccount("1001", "Mina Park", "mina@example.com");
		HoiUnity.Login();
		HoiUnityActivity second = Robolectric.buildActivity(HoiUnityActivity.class, app.getNextStartedActivity()).create().get();
		assertFalse(HoiUnity.IsLogIn());
		// A RESULT_CANCELED result with request code 64206 also finishes the activity without
		// signing in.
		second.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(second.isFinishing());
		assertFalse(HoiUnity.IsLogIn());
	}

	@Test
	public void logoutClosesTheSession() {
		initializeAndLogin();
		HoiUnity.Logout();
		assertFalse(HoiUnity.IsLogIn());
		assertTrue(Session.getActiveSession().isClosed());
		assertNull(AllaNo.Instance().GetConfig().GetFBUserToken());
		assertNull(HoiUnity.GetFBUserInfo());

		// The new account has no mail, so the null mail afterwards shows that Logout cleared the
		// previous user's.
		Session.putAccount("1002", "Jin Lee", null);
		HoiUnity.Login();
		login();
		waitFor(() -> "1002".equals(HoiUnity.GetFBUserId()));
		assertNull(AllaNo.Instance().GetConfig().GetFBUserMail());
	}

	@Test
	public void feedAsksForPublishFirstThenPosts() {
		initializeAndLogin();
		// Without publish_actions, the first feed call only asks for that permission and posts
		// nothing; the second call posts.
		HoiUnity.FBFeed("I scored 1200!");
		waitFor(() -> Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertTrue(Session.posts.isEmpty());
		HoiUnity.FBFeed("I scored 1200!");
		waitFor(() -> Session.posts.size() == 1);
		assertEquals("I scored 1200!", Session.posts.get(0).getString("message"));

		// FBFeedDialog posts at once, with no wait. The logged post id, 1001_2, is the user id
		// joined with the post count, 2.
		HoiUnity.FBFeedDialog("stage1");
		assertEquals(2, Session.posts.size());
		assertEquals("stage1", Session.posts.get(1).getString("message"));
		assertTrue(logs("AllaNo").contains("Post ID : 1001_2"));
	}

	@Test
	public void pagesOpenWithTheUsersValues() {
		initialize();
		// Before sign-in there is no token, and GetAchievement opens no page.
		HoiUnity.GetAchievement();
		assertNull(app.getNextStartedActivity());
		HoiUnity.Login();
		login();
		waitFor(() -> HoiUnity.GetFBUserId() != null);
		HoiUnity.GetScore();
		Intent page = app.getNextStartedActivity();
		String token = AllaNo.Instance().GetConfig().GetFBUserToken();
		String key = AllaNo.Instance().GetConfig().GetGCMUserKey();
		// Query values appear in a fixed order, and the mail's @ is escaped as %40.
		String url = "https://games.example/rank.html?fb_token=" + token + "&uuid=device-42&email=mina%40example.com&fb_api_id=000000000000000&gcm_key=" + key;
		assertEquals(url, page.getStringExtra("Url"));
		Activity web = Robolectric.buildActivity(HoiWebView.class, page).setup().get();
		WebView view = (WebView)((ViewGroup)web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertEquals(View.VISIBLE, view.getVisibility());
		HoiUnity.GetAchievement();
		assertTrue(app.getNextStartedActivity().getStringExtra("Url").startsWith("https://games.example/achieve.html?fb_token=" + token));
	}

	@Test
	public void scoreAndAchievementReachTheServerAfterTheUser() {
		initialize();
		// Before sign-in SetScore sends nothing, so the count stays at the single user request.
		HoiUnity.SetScore("1200");
		idle();
		assertEquals(1, server.received.size());
		HoiUnity.Login();
		login();
		waitFor(() -> HoiUnity.GetFBUserId() != null);
		HoiUnity.SetScore("1200");
		waitFor(() -> server.received.size() == 3);
		assertEquals("/api/user/", server.received.get(1).path);
		assertEquals("/api/rank/", server.received.get(2).path);
		assertEquals("1200", server.received.get(2).form.get("score"));
		assertEquals("mina@example.com", server.received.get(2).form.get("userid"));
		HoiUnity.SetAchievement("first_win", "1");
		// SetAchievement adds two more requests; the last of them is /api/achieve/.
		waitFor(() -> server.received.size() == 5);
		assertEquals("/api/achieve/", server.received.get(4).path);
		assertEquals("first_win", server.received.get(4).form.get("achieve_id"));
	}

	@Test
	public void accessSignsInThenOpensTheSiteRoot() {
		initialize();
		// Access signs in first, then opens the site root with the token; the server has the user
		// request from Initialize and another after sign-in.
		HoiUnity.Access();
		login();
		waitFor(() -> app.peekNextStartedActivity() != null);
		String url = app.getNextStartedActivity().getStringExtra("Url");
		assertTrue(url, url.startsWith("https://games.example/?fb_token=" + AllaNo.Instance().GetConfig().GetFBUserToken() + "&"));
		assertEquals(2, server.received.size());
	}
}
