/*
 * Turns a broadcast carrying notification extras into action: on boot completion it reschedules
 * the notification through NBGSNativeUtil if marked repeating, and for any other action it posts
 * the notification at once.
 */
package net.selnolor.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NBGSAlarmReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		// Broadcasts without extras are ignored, as every value below comes from them.
		if (_intent != null && _intent.getExtras() != null)
		{
			String action = _intent.getAction();

			int id = _intent.getExtras().getInt("ID");
			String icon = _intent.getExtras().getString("ICON");
			String title = _intent.getExtras().getString("TITLE");
			String msg = _intent.getExtras().getString("MSG");
			int hour = _intent.getExtras().getInt("HOUR");
			int interval = _intent.getExtras().getInt("INTERVAL");
			boolean repeat = _intent.getExtras().getBoolean("REPEAT");

			// A missing message skips both paths.
			if (msg != null)
			{
				if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED))
				{
					if (repeat)
						NBGSNativeUtil.ScheduleLocalNotification(id, icon, title, msg, hour, interval, repeat);
				}
				else
				{
					NBGSNativeUtil.SetNotification(_context, id, icon, title, msg);
				}
			}
		}
	}
}
