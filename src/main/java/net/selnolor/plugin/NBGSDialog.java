package net.selnolor.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialog of NBGSNativeUtil.ShowDialog: shown at once, with one button for each non-empty
 * label. A press sends "left", "center" or "right" to Unity's OnDialogResult and closes it.
 */
public class NBGSDialog
{
	private AlertDialog mDialog = null;

	public NBGSDialog(Activity _activity, String _title, String _msg, String _left, String _center, String _right)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity)
				.setTitle(_title)
				.setMessage(_msg)
				.setCancelable(false);

		if (_left != null && !_left.isEmpty())
			builder.setNegativeButton(_left, new OnButton("left"));
		if (_center != null && !_center.isEmpty())
			builder.setNeutralButton(_center, new OnButton("center"));
		if (_right != null && !_right.isEmpty())
			builder.setPositiveButton(_right, new OnButton("right"));

		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public void Destroy()
	{
		mDialog.dismiss();
	}

	private static class OnButton implements DialogInterface.OnClickListener
	{
		private final String mSide;

		OnButton(String _side)
		{
			mSide = _side;
		}

		@Override
		public void onClick(DialogInterface _dialog, int _which)
		{
			NBGSNativeUtil.UnitySendMsg("OnDialogResult", mSide);
			NBGSNativeUtil.HideDialog();
		}
	}
}
