/*
 * A Unity player activity subclass whose two overrides only call the base implementations and add
 * no behavior.
 */
package com.allano.unity;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class HoiUnityPlayerActivity extends UnityPlayerActivity
{
	// onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}	
}
