package net.selnolor.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An untitled dialog that can't be cancelled, holding a spinner; shown at once.
 */
public class NBGSCircleIndicator extends Dialog
{
	public NBGSCircleIndicator(Activity _activity)
	{
		this(_activity, null);
	}

	/** A non-null message is shown beside the spinner. */
	protected NBGSCircleIndicator(Activity _activity, String _msg)
	{
		super(_activity);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);

		LinearLayout layout = new LinearLayout(_activity);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(_activity));

		if (_msg != null)
		{
			TextView text = new TextView(_activity);
			text.setText(_msg);
			text.setPadding(30, 0, 0, 0);
			layout.addView(text);
		}

		setContentView(layout);
		show();
	}
}
