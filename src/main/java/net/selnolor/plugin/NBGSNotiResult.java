package net.selnolor.plugin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by tapping a SetNotification notification: cancels it, brings the game back and finishes.
 */
public class NBGSNotiResult extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(getIntent().getIntExtra("ID", 0));

		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());

		if (launch != null)
			startActivity(launch);

		finish();
	}
}
