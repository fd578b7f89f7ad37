/*
 * Follows a push from broadcast to notification: a RECEIVE intent must reach GcmBroadcastReceiver
 * and start GcmIntentService with its extras intact, and that service is then run by hand. Each
 * test reads notification id 100. A text push gets big-text style and opens HoiUnityPlayerActivity
 * when its package is this app; an image push for a package that isn't installed gets big-picture
 * style and opens the event URL; a deleted_messages push posts nothing.
 */
package com.allano.android;

import static net.selnolor.NimbleBird.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.allano.unity.HoiUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {
	private Application app;
	private NotificationManager notifications;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Sends the push broadcast as GCM does, then runs the service it started. */
	private void push(String packageName, String imageUrl, String eventUrl, String type) {
		// The category is the app's own package name, as GCM broadcasts carry it.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("GcmPackageName", packageName).putExtra("GcmTitle", "Summer event")
				.putExtra("GcmMessage", "Double coins today").putExtra("GcmImageUrl", imageUrl)
				.putExtra("GcmEventUrl", eventUrl).putExtra("message_type", type);
		app.sendBroadcast(push);
		idle();
		// The receiver's wakeful start is only recorded here; the service does not run by itself,
		// so it is built from the recorded intent and its handleIntent is called directly.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		assertEquals("Summer event", started.getStringExtra("GcmTitle"));
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
	}

	@Test
	public void textPushOpensTheNamedApp() {
		push(app.getPackageName(), "", "", "gcm");
		Notification n = shadowOf(notifications).getNotification(100);
		assertEquals("Summer event", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Double coins today", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HoiUnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void picturePushOpensTheEventUrl() {
		// A file URI to a bundled drawable lets the big picture load with no network.
		String image = Uri.fromFile(new File("src/main/res/drawable/ic_allano.png").getAbsoluteFile()).toString();
		// A message_type of null is handled like "gcm" and still posts a notification; the package
		// name is one not installed, so the tap opens the event URL instead of an app.
		push("com.example.notinstalled", image, "https://event.example/summer", null);
		Notification n = shadowOf(notifications).getNotification(100);
		assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("https://event.example/summer", tap.getDataString());
	}

	@Test
	public void otherMessageTypesPostNothing() {
		push(app.getPackageName(), "", "", "deleted_messages");
		assertNull(shadowOf(notifications).getNotification(100));
	}
}
