/*
 * Drives the game end to end under Robolectric the way its Unity scripts would: native toast,
 * dialog and notification through NBGSNativeUtil, analytics calls through AdbrixUnityPlugin,
 * sign-in, score and ranking through HoiUnity against a local GameServer, and a banner through
 * AdLoader against a local AdServer. The request URLs, ad session and account are set before any
 * plug-in call that sends a request. Results are printed, not asserted, and both servers are
 * stopped at the end.
 */
import static net.selnolor.NimbleBird.TestSupport.idle;
import static net.selnolor.NimbleBird.TestSupport.logs;
import static net.selnolor.NimbleBird.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.allano.android.HoiHttpRequest;
import com.allano.unity.HoiUnity;
import com.allano.unity.HoiUnityActivity;
import com.allano.unity.HoiUnityPlayerActivity;
import com.facebook.Session;
import com.misadex.adbrix.unityplugin.AdbrixUnityPlugin;
import com.rentanix.adlib.exad.AdListener;
import com.rentanix.adlib.exad.AdLoader;
import com.rentanix.adlib.platform.AdPlatform;

import net.selnolor.NimbleBird.TestSupport;
import net.selnolor.plugin.NBGSNativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.GameServer;
import standin.LoopbackServer;

/**
 * The start, not a test: Android (Robolectric) starts the game, and this plays the part of the
 * game's Unity scripts, calling the plug-ins and printing what comes back.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void playUnitysPart() throws Exception {
		HoiUnityPlayerActivity game = TestSupport.startGame();
		// Fixes the secure ANDROID_ID, which HoiUnityTest shows the game reads as its device UUID
		// and sends as uuid.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		GameServer gameServer = new GameServer();
		AdServer adServer = new AdServer();
		HoiHttpRequest.apiUrl = gameServer.url() + "api/";
		// AdLoaderTest shows that a null session makes loadAd report 0 without any request, so the
		// session is set here.
		AdPlatform.getInstance().initialized = true;
		AdPlatform.getInstance().session = "example-session";
		AdPlatform.getInstance().config.setBannerUrl(adServer.url() + "banner");
		// Gives the ad server an answer under media key example-banner, the key the loader uses
		// further down.
		adServer.register("example-banner", "<html><body>Try NimbleBird Rush</body></html>", "#FFFFFF", 60, "N");
		Session.putAccount("1001", "Mina Park", "mina@example.com");

		NBGSNativeUtil.Init(game, "NativeBridge");
		System.out.println("System language: " + NBGSNativeUtil.GetSystemLanguage() + ", SDK " + NBGSNativeUtil.GetSDKVersion());
		NBGSNativeUtil.ShowToast("Welcome back");
		// The empty center label means the dialog gets only a left (negative) and a right
		// (positive) button.
		NBGSNativeUtil.ShowDialog("Quit", "Leave the game?", "No", "", "Yes");
		NBGSNativeUtil.SetNotification(1, null, "NimbleBird", "Your lives are full");
		// The plug-in calls post their work to the UI thread; idle runs it so the toast, dialog
		// and notification exist before they are read.
		idle();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		// Pressing the positive button sends "right" to OnDialogResult and hides the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Notification n = shadowOf((NotificationManager)game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT));

		AdbrixUnityPlugin.startSession();
		AdbrixUnityPlugin.retention("stage_clear", "3");
		idle();

		HoiUnity.SetFBAppId("000000000000000");
		HoiUnity.SetGCMAppId("5550001");
		HoiUnity.Initialize();
		// Initialize works in the background: it is done once the first user request has reached
		// the server and the GCM key is saved under HpGCMKey.
		waitFor(() -> gameServer.received.size() == 1 && HoiUnity.GetActivity().getSharedPreferences("AllaNo", 0).contains("HpGCMKey"));
		HoiUnity.Login();
		// Login only records the start of HoiUnityActivity, so the activity is built from that
		// intent to carry out the sign-in.
		Robolectric.buildActivity(HoiUnityActivity.class, shadowOf(game.getApplication()).getNextStartedActivity()).setup();
		waitFor(() -> HoiUnity.GetFBUserId() != null);
		System.out.println("Signed in: " + HoiUnity.IsLogIn() + " as " + HoiUnity.GetFBUserInfo().getName() + " (" + HoiUnity.GetFBUserId() + ")");
		HoiUnity.SetScore("1200");
		// Three requests by now: the user at Initialize, the user again after sign-in, and the
		// rank request.
		waitFor(() -> gameServer.received.size() == 3);
		HoiUnity.GetScore();
		// GetScore opens HoiWebView, whose Url extra holds the ranking page with the user's
		// values.
		System.out.println("Ranking page: " + shadowOf(game.getApplication()).getNextStartedActivity().getStringExtra("Url"));
		for (LoopbackServer.Received r : gameServer.received) {
			System.out.println("Game server received " + r.path + " " + r.form);
		}

		final List<String> ad = new ArrayList<String>();
		AdLoader loader = new AdLoader(game);
		loader.mediaKey = "example-banner";
		loader.adListener = new AdListener() {
			public void onSuccess(String html, String bgcolor) {
				ad.add("bgcolor " + bgcolor + ":\n" + html);
			}

			public void onError(int code) {
				ad.add("error " + code);
			}
		};
		loader.loadAd(1);
		// The listener is called later, on success or on error alike, so this waits for either
		// outcome.
		waitFor(() -> !ad.isEmpty());
		System.out.println("Banner ad, " + ad.get(0));
		System.out.println("Reached Unity: " + logs("Unity"));
		System.out.println("Reached Adbrix: " + logs("IGAW"));
		gameServer.stop();
		adServer.stop();
	}
}
