package net.selnolor.plugin;

import android.app.Activity;

/**
 * NBGSCircleIndicator with a message beside the spinner.
 */
public class NBGSMsgIndicator extends NBGSCircleIndicator
{
	public NBGSMsgIndicator(Activity _activity, String _msg)
	{
		super(_activity, _msg);
	}
}
