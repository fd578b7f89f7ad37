package net.selnolor.plugin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

/**
 * Static bridge called from Unity. Init must run first, since most methods read the fields it
 * sets.
 */
public class NBGSNativeUtil
{
	private static Activity mActivity = null;
	private static Dialog mIndicator = null;
	private static NBGSDialog mAlertDialog = null;
	private static Handler mHandler = null;
	private static String mUnityObj = null;

	public static void Init(Activity _activity, String _unityObj)
	{
		mActivity = _activity;
		// Bound to the main looper, so posted work runs on the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mUnityObj = _unityObj;
	}

	public static void UnitySendMsg(String _method, String _msg)
	{
		UnityPlayer.UnitySendMessage(mUnityObj, _method, _msg);
	}

	/*! 폰 번호*/
	public static String GetPhoneNumber()
	{
		TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);

		return manager.getLine1Number();
	}

	/*! 시스템 언어*/
	public static String GetSystemLanguage()
	{
		return Locale.getDefault().toString();
	}

	/*! 시스템 국가(ISO3)*/
	public static String GetSystemCountry()
	{
		String country = "";

		try
		{
			// Throws when the locale has no three-letter country code; an empty string is returned
			// then.
			country = Locale.getDefault().getISO3Country();
		}
		catch (MissingResourceException e) {}

		return country;
	}

	/*! Sim 국가 코드*/
	public static String GetSimCountryCode()
	{
		TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);

		return manager.getSimCountryIso();
	}

	/*! Network 국가 코드*/
	public static String GetNetCountryCode()
	{
		TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);

		return manager.getNetworkCountryIso();
	}

	/*! 안드로이드 버전*/
	public static int GetSDKVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/*! 시스템 알림*/
	public static void SetNotification(int _id, String _icon, String _title, String _msg)
	{
		SetNotification(mActivity, _id, _icon, _title, _msg);
	}

	/*! 시스템 알림*/
	public static void SetNotification(Context _context, int _id, String _icon, String _title, String _msg)
	{
		String strIcon = _icon;

		// A null or empty icon falls back to the drawable named "app_icon".
		if (_icon == null)
			strIcon = "app_icon";
		else if (_icon.isEmpty())
			strIcon = "app_icon";

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(_context)
				.setSmallIcon(_context.getResources().getIdentifier(strIcon, "drawable", _context.getPackageName()))
				.setContentTitle(_title)
				.setContentText(_msg).setDefaults(Notification.DEFAULT_ALL).setTicker(_msg);

		Intent resultIntent = new Intent(_context, NBGSNotiResult.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		resultIntent.putExtra("ID", _id);

		// The ID is the request code, so each ID owns its tap intent.
		// FLAG_UPDATE_CURRENT rewrites only that ID's extras when it is posted again.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(_context, _id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentIntent(resultPendingIntent);

		NotificationManager mNotificationManager =
				(NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);

		PowerManager mgr = (PowerManager)_context.getSystemService(Context.POWER_SERVICE);

		PowerManager.WakeLock wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TAG");

		// Times out after 15 seconds, so no release call is needed.
		wakeLock.acquire(15000);

		// Posting again with the same ID replaces the shown notification.
		mNotificationManager.notify(_id, mBuilder.build());
	}

	/*! SystemUI 숨김*/
	public static void HideSystemUI()
	{
		final Activity activity = mActivity;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				HideSystemUI(activity);
			}
		});
	}

	/*! SystemUI 숨김*/
	public static void HideSystemUI(Activity _activity)
	{
		final View decorView = _activity.getWindow().getDecorView();
		int ver = GetSDKVersion();

		// Below API 16, the window's fullscreen flag hides the status bar instead.
		if (ver >= Build.VERSION_CODES.JELLY_BEAN)
		{
			ActionBar actionBar = _activity.getActionBar();

			if (actionBar != null)
				actionBar.hide();
		}
		else
			_activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Immersive sticky mode needs API 19; older devices keep the navigation bar.
		if (ver >= Build.VERSION_CODES.KITKAT)
		{
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/*! Indicator 시작*/
	public static void StartActivityIndicator()
	{
		// The field is read and set only on the UI thread, in call order, so a Stop that comes
		// before this runnable has run still dismisses the indicator, and a second Start adds none.
		final Activity activity = mActivity;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mIndicator == null)
					mIndicator = new NBGSCircleIndicator(activity);
			}
		});
	}

	/*! Indicator 시작*/
	public static void StartActivityIndicator(String _msg)
	{
		final Activity activity = mActivity;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mIndicator == null)
					mIndicator = new NBGSMsgIndicator(activity, _msg);
			}
		});
	}

	/*! Indicator 종료*/
	public static void StopActivityIndicator()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mIndicator != null)
					mIndicator.dismiss();

				mIndicator = null;
			}
		});
	}

	/*! 토스트 메시지*/
	public static void ShowToast(String _msg)
	{
		final Activity activity = mActivity;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(activity, _msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/*! Dialog 메시지*/
	public static void ShowDialog(String _title, String _msg, String _left, String _center, String _right)
	{

		// Only one dialog at a time; calls while one exists are ignored. The field is read and
		// set only on the UI thread, in call order, like the indicator's.
		final Activity activity = mActivity;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAlertDialog == null)
					mAlertDialog = new NBGSDialog(activity, _title, _msg, _left, _center, _right);
			}
		});
	}

	/*! Dialog 비활성*/
	public static void HideDialog()
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mAlertDialog != null)
					mAlertDialog.Destroy();

				mAlertDialog = null;
			}
		});
	}

	/*! 로컬 알림 예약*/
	public static void ScheduleLocalNotification(int _id, String _icon, String _title, String _msg, int _hour, int _interval, boolean _repeat)
	{
		Activity activity = mActivity;

		ComponentName receiver = new ComponentName(activity, NBGSAlarmReceiver.class);

		PackageManager pm = activity.getPackageManager();
		// The receiver is enabled here so it can get the alarm and boot broadcasts.
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		AlarmManager alarmMgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(activity, NBGSAlarmReceiver.class);

		intent.putExtra("ID", _id);
		intent.putExtra("ICON", _icon);
		intent.putExtra("TITLE", _title);
		intent.putExtra("MSG", _msg);
		intent.putExtra("HOUR", _hour);
		intent.putExtra("INTERVAL", _interval);
		intent.putExtra("REPEAT", _repeat);

		// The ID is the request code, so each ID owns one alarm, and scheduling it again replaces
		// the earlier one along with its extras.
		PendingIntent pIntent = PendingIntent.getBroadcast(activity, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();

		TimeZone tz = TimeZone.getDefault();

		calendar.setTimeZone(tz);
		calendar.setTimeInMillis(System.currentTimeMillis());

		// A positive hour means the next time at that hour, :00:00, e.g. 9 gives 09:00 today, or
		// tomorrow once it has passed. Otherwise the alarm fires _interval seconds from now, e.g.
		// 3600 gives one hour.
		if (_hour > 0)
		{
			calendar.set(Calendar.HOUR_OF_DAY, _hour);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			if (calendar.getTimeInMillis() <= System.currentTimeMillis())
				calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		else
			calendar.add(Calendar.SECOND, _interval);

		// Repeats are always daily, whatever _interval is.
		if (_repeat)
			alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
		else
			alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pIntent);
	}
}
