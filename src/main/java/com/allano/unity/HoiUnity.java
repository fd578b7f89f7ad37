package com.allano.unity;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;
import com.allano.android.AllaNo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;

// HoiUnity - Facebook from Unity Wrapper
public class HoiUnity {
	
	/**
	 * Every entry point reads Unity's current activity through this method, so it must be called
	 * while a Unity activity is in front.
	 */
	public static Activity GetActivity()
	{
		return UnityPlayer.currentActivity;
	}
	
	public static void Initialize()
	{
		Activity activity = GetActivity();
		AllaNo.Instance().Initialize(activity);
	}
	
	// FB Login
	public static void Login()
	{
		Activity activity = GetActivity();
		
		// Start FB Login Activity
		Intent intent = new Intent(activity, HoiUnityActivity.class);		
		// Only starts the login activity and returns at once; the Facebook login itself runs in
		// that activity's onCreate.
		activity.startActivity(intent);
	}
	
	// FB Logout
	public static void Logout()
	{
		AllaNo allaNo = AllaNo.Instance();
		allaNo.FBLogout();
	}
	
	// ---------------------------------------------
	// Facebook
	
	// Setter - Set FB AppId
	public static void SetFBAppId(String _facebookAppId)
	{
		AllaNo allaNo = AllaNo.Instance();
		allaNo.GetConfig().SetFBAppId(_facebookAppId);
	}
	
	public static void SetPermissions(String _permissions)
	{
		// Spaces around the commas are dropped, so "email, public_profile" yields "public_profile".
		// An empty string gives a one-item list holding "", and null throws.
		String[] permissions = _permissions.trim().split("\\s*,\\s*");
		ArrayList<String> permissionList = new ArrayList<String>(Arrays.asList(permissions));
		
		AllaNo allaNo = AllaNo.Instance();
		allaNo.GetConfig().SetPermissions(permissionList);
	}
	
	// Status - Are you Facebook Login?
	public static boolean IsLogIn()
	{
		return AllaNo.Instance().IsLogin();
	}	
	
	// Get FB UserId
	public static String GetFBUserId()
	{
		return AllaNo.Instance().GetConfig().GetFBUserId();
	}
	
	// Get FB UserInfo
	public static GraphUser GetFBUserInfo()
	{
		return AllaNo.Instance().GetConfig().GetFBUserInfo();
	}	
	
	// FB Feed Dialog
	public static void FBFeedDialog(String _objectId)
	{
		AllaNo allaNo = AllaNo.Instance();
		allaNo.PostFeedDialog(_objectId);
	}
	
	// FB Feed
	public static void FBFeed(String _story)
	{
		AllaNo allaNo = AllaNo.Instance();		
		allaNo.PostFeed(_story);
	}

	// GetAchievements
	public static void GetAchievement()
	{
		AllaNo.Instance().GetAchievement();
	}
	
	// SetAchievement(s)
	public static void SetAchievement(String objectId, String _action)
	{
		AllaNo.Instance().SetAchievement(objectId, _action);		
	}

	public static void GetScore()
	{
		AllaNo.Instance().GetScore();
	}
	
	public static void SetScore(String score)
	{
		AllaNo.Instance().SetScore(score);
	}
	
	// Logs in first when not logged in, then requests access
	public static void Access()
	{
		// The instance is fetched first, and login is checked through the static IsLogin.
		AllaNo.Instance();
		boolean isLogin = AllaNo.IsLogin();
		
		if(isLogin == false)
			Login();
		
		// Login only starts an activity, so this call runs before that login has finished.
		AllaNo.Instance().Access(true);
	}	
	
	public static void SetGCMAppId(String projectNumber)
	{
		AllaNo.Instance().GetConfig().SetGCMAppId(projectNumber);
	}
}
