/*
 * Runs the Facebook login through the AllaNo singleton when HoiUnity.Login starts it. On creation
 * it calls FBLogin with itself and reports a false result to the Unity object "HoiManager" through
 * its "AndroidLog" method; results of activities it launches go to AllaNo.
 */
package com.allano.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.allano.android.AllaNo;
import com.unity3d.player.UnityPlayer;

// FB Login Activity
public class HoiUnityActivity extends Activity 
{
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);	
		
		boolean bSuccess = AllaNo.Instance().FBLogin(this);
		if(bSuccess == false)
		{
			String strMessage = "Facebook Login Failed";
			UnityPlayer.UnitySendMessage("HoiManager", "AndroidLog", strMessage);
		}
	}
	
	// onStart
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is handed to AllaNo with this activity as the context.
		AllaNo.Instance().onActivityResult(this, requestCode, resultCode, data);
	}	
 }
