/*
 * Tests NBGSNativeUtil, the static bridge between the Unity game and Android, on a
 * Robolectric-started game activity, together with the receivers and activity it sets up:
 * NBGSNotiResult and NBGSAlarmReceiver. Calls that touch the UI are checked only after idle()
 * turns the main looper, because their effects show up only after that turn. Replies meant for
 * Unity are read back from the log tag "Unity" as object.method(argument), where the object is the
 * name passed to Init.
 */
package net.selnolor.plugin;

import static net.selnolor.NimbleBird.TestSupport.idle;
import static net.selnolor.NimbleBird.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.allano.unity.HoiUnityPlayerActivity;

import net.selnolor.NimbleBird.R;
import net.selnolor.NimbleBird.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NBGSNativeUtilTest {
	private Activity activity;
	private NotificationManager notifications;

	@Before
	public void init() {
		// Each test gets a fresh activity, and init binds the bridge to it and to the Unity object
		// "NativeBridge".
		activity = TestSupport.startGame();
		NBGSNativeUtil.Init(activity, "NativeBridge");
		// Clears any dialog or indicator left up beforehand; a ShowDialog made while one is
		// showing is ignored (see the dialog test), so a leftover dialog would block the next one.
		NBGSNativeUtil.HideDialog();
		NBGSNativeUtil.StopActivityIndicator();
		notifications = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void unitySendMsgReachesTheObjectNamedAtInit() {
		NBGSNativeUtil.UnitySendMsg("OnLoaded", "ok");
		assertTrue(logs("Unity").contains("NativeBridge.OnLoaded(ok)"));
	}

	@Test
	public void deviceFacts() {
		// The phone number is read only with READ_PHONE_STATE granted.
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("01012345678");
		shadowOf(tm).setSimCountryIso("kr");
		shadowOf(tm).setNetworkCountryIso("jp");
		Locale.setDefault(Locale.KOREA);
		assertEquals("01012345678", NBGSNativeUtil.GetPhoneNumber());
		// The language is Locale.toString() of the default locale, and the country is its
		// three-letter ISO code.
		assertEquals("ko_KR", NBGSNativeUtil.GetSystemLanguage());
		assertEquals("KOR", NBGSNativeUtil.GetSystemCountry());
		assertEquals("kr", NBGSNativeUtil.GetSimCountryCode());
		assertEquals("jp", NBGSNativeUtil.GetNetCountryCode());
		assertEquals(Build.VERSION.SDK_INT, NBGSNativeUtil.GetSDKVersion());
		Locale.setDefault(new Locale("ko"));
		// A locale with only a language has no country, so an empty string comes back.
		assertEquals("", NBGSNativeUtil.GetSystemCountry());
		// The default locale is JVM-wide, so it is put back for the tests that run after this one.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void notificationFallsBackToAppIconAndItsTapBringsTheGameBack() {
		// An icon name that is null or empty falls back to R.drawable.app_icon, while a drawable
		// name such as "ic_allano" is looked up by name.
		NBGSNativeUtil.SetNotification(7, null, "Lives", "Your lives are full");
		NBGSNativeUtil.SetNotification(8, "", "Lives", "x");
		NBGSNativeUtil.SetNotification(9, "ic_allano", "Lives", "x");
		Notification n = shadowOf(notifications).getNotification(7);
		assertEquals("Lives", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your lives are full", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
		assertEquals(R.drawable.app_icon, shadowOf(notifications).getNotification(8).getSmallIcon().getResId());
		assertEquals(R.drawable.ic_allano, shadowOf(notifications).getNotification(9).getSmallIcon().getResId());

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NBGSNotiResult.class.getName(), tap.getComponent().getClassName());
		// Removes the start of the game activity from the shared record, so the next started
		// activity checked below is the one NBGSNotiResult starts.
		shadowOf(activity.getApplication()).clearNextStartedActivities();
		NBGSNotiResult result = Robolectric.buildActivity(NBGSNotiResult.class, tap).setup().get();
		assertNull(shadowOf(notifications).getNotification(7));
		// Opening the tap's activity cancels only notification 7, leaving 8 and 9.
		assertEquals(2, shadowOf(notifications).size());
		assertEquals(HoiUnityPlayerActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void hideSystemUISetsImmersiveFlags() {
		assertTrue(activity.getActionBar().isShowing());
		NBGSNativeUtil.HideSystemUI();
		idle();
		assertFalse(activity.getActionBar().isShowing());
		int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Masked, because the decor view may carry other visibility flags besides these three.
		assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
	}

	@Test
	public void indicatorsShowOneAtATimeUntilStopped() throws Exception {
		NBGSNativeUtil.StartActivityIndicator();
		idle();
		Dialog circle = ShadowDialog.getLatestDialog();
		// Without a message the indicator is a non-cancelable NBGSCircleIndicator.
		assertTrue(circle instanceof NBGSCircleIndicator && circle.isShowing());
		assertFalse(shadowOf(circle).isCancelable());
		NBGSNativeUtil.StartActivityIndicator("Loading");
		idle();
		// A second Start while an indicator is showing keeps the first one, even when it asks for
		// a message.
		assertSame(circle, ShadowDialog.getLatestDialog());
		NBGSNativeUtil.StopActivityIndicator();
		assertFalse(circle.isShowing());

		NBGSNativeUtil.StartActivityIndicator("Loading");
		idle();
		Dialog withMessage = ShadowDialog.getLatestDialog();
		assertTrue(withMessage instanceof NBGSMsgIndicator && withMessage.isShowing());
		assertTrue(shadowOf(withMessage.getWindow().getDecorView()).innerText().contains("Loading"));

		// Unity calls from its own thread: a Stop right after a Start still dismisses it.
		NBGSNativeUtil.StopActivityIndicator();
		// join() makes sure both calls have run before idle() carries out whatever they posted to
		// the main looper, in the order they were made.
		Thread unity = new Thread(() -> { NBGSNativeUtil.StartActivityIndicator(); NBGSNativeUtil.StopActivityIndicator(); });
		unity.start();
		unity.join();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void toastShowsTheText() {
		NBGSNativeUtil.ShowToast("Saved");
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dialogShowsLabelledButtonsAndReportsThePress() {
		// The three labels are left, middle and right, mapped to the negative, neutral and
		// positive buttons; an empty label hides its button.
		NBGSNativeUtil.ShowDialog("Quit", "Leave the game?", "No", "", "Yes");
		idle();
		AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle());
		assertEquals("Leave the game?", shadowOf(dialog).getMessage());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());

		NBGSNativeUtil.ShowDialog("Second", "ignored", "A", "B", "C");
		idle();
		// While a dialog is showing, another ShowDialog changes nothing.
		assertSame(dialog, ShadowDialog.getLatestDialog());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Pressing the right (positive) button dismisses the dialog and reports "right" to Unity,
		// after which a new dialog can show.
		assertTrue(logs("Unity").contains("NativeBridge.OnDialogResult(right)"));
		NBGSNativeUtil.ShowDialog("Next", "shown", "", "OK", "");
		idle();
		assertEquals("Next", shadowOf((AlertDialog)ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void localNotificationSetsTheAlarmAndTheReceiverPostsIt() {
		AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		// Local time 12:xx, so 09:00 has passed today.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY))));
		// For a repeating alarm the two numbers are hour and minute. For example, if GMT reads
		// 15:xx, the zone becomes GMT-3 so the local time is 12:xx, and 09:00 falls tomorrow.
		NBGSNativeUtil.ScheduleLocalNotification(3, null, "Daily", "Come back", 9, 0, true);
		// Scheduling also enables the boot receiver component, so alarms can be set again after a
		// restart.
		ComponentName receiver = new ComponentName(activity, NBGSAlarmReceiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager().getComponentEnabledSetting(receiver));
		ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
		Calendar nine = Calendar.getInstance();
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		nine.set(Calendar.SECOND, 0);
		nine.set(Calendar.MILLISECOND, 0);
		nine.add(Calendar.DAY_OF_YEAR, 1);
		// Resets the zone only after "nine" was computed in the shifted zone; the comparison drops
		// milliseconds.
		TimeZone.setDefault(null);
		assertEquals(nine.getTimeInMillis() / 1000, daily.getTriggerAtMs() / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());

		NBGSNativeUtil.ScheduleLocalNotification(4, null, "Once", "Old", 0, 60, false);
		long now = System.currentTimeMillis();
		// The same id replaces the earlier alarm, so the alarm taken next is the "Energy" one. For
		// a one-off, 0 and 3600 put it about 3600 s from now, within 2 s.
		NBGSNativeUtil.ScheduleLocalNotification(4, null, "Once", "Energy", 0, 3600, false);
		ShadowAlarmManager.ScheduledAlarm once = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(now + 3600000, once.getTriggerAtMs(), 2000);
		assertEquals(0, once.getIntervalMs());

		Intent fired = shadowOf(once.operation).getSavedIntent();
		new NBGSAlarmReceiver().onReceive(activity, fired);
		assertEquals("Energy", shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TEXT));
		// An intent with an id but no message posts nothing, so only notification 4 remains.
		new NBGSAlarmReceiver().onReceive(activity, new Intent().putExtra("ID", 5));
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void bootSchedulesOnlyRepeatingAlarmsAgain() {
		AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		// A boot intent without extras schedules nothing.
		new NBGSAlarmReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).putExtra("ID", 6).putExtra("MSG", "m").putExtra("HOUR", 20);
		new NBGSAlarmReceiver().onReceive(activity, boot);
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		// putExtra changes and returns the same intent, so only REPEAT is added. Only repeating
		// alarms are set again after boot, and boot itself posts no notification.
		new NBGSAlarmReceiver().onReceive(activity, boot.putExtra("REPEAT", true));
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
		assertEquals(0, shadowOf(notifications).size());
	}
}
