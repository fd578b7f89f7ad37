package com.misadex.adbrix.unityplugin;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity calls these static methods. Each posts its SDK call to the UI thread of
 * UnityPlayer.currentActivity, so the method may return before the SDK call runs. Calls made from
 * one thread reach the SDK in the order they were made. If no activity is current, the call throws
 * at once.
 */
public class AdbrixUnityPlugin extends UnityPlayerActivity{

	public static void startApplication() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// The current activity is read again when the task runs, not when it is posted.
            	IgawCommon.startApplication(UnityPlayer.currentActivity);
            }
		});
	}

	/**
	* Starts the application session.
	*/
	public static void startSession(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.startSession(UnityPlayer.currentActivity);
            }
		});
	}

	/**
	* To set the end of the application session.
	*/
	public static void endSession(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.endSession();
            }
		});
	}

	/**
	* Sets the user id.
	*
	* @param uniqueId - user_unique_id
	*/
	public static void setUserId(String uniqueId){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.setUserId(uniqueId);
            }
		});
	}

	/**
	* Sets the user age.
	*
	* @param age - age
	*/
	public static void setAge(int age){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.setAge(age);
            }
		});
	}

	/**
	* Sets the user gender.
	*
	* @param gender - gender
	*/
	public static void setGender(int gender){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.setGender(gender);
            }
		});
	}

	/**
	* firstTimeExperience method use when first time user experience important achivements
	* 
	* @param eventName
	*/
	public static void firstTimeExperience(String eventName){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.firstTimeExperience(eventName);
			}
		});
	}

	/**
	* firstTimeExperience method use when first time user experience important achivements
	* 
	* @param eventName
	* @param etc
	*/
	@Deprecated
	public static void firstTimeExperience(String eventName, String etc){
		// Deprecated overload that passes the extra etc string through unchanged.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.firstTimeExperience(eventName, etc);
			}
		});
	}

	/**
        * retention method use when repeat important event 
        * 
        * @param eventName
        */
	public static void retention(String eventName){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.retention(eventName);
			}
		});
	}

	/**
        * retention method use when repeat important event 
        * 
        * @param eventName
        * @param etc
        */
	public static void retention(String eventName, String etc){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.retention(eventName,etc);
			}
		});
	}

	/**
        * buy method use when user buy item
        * 
        * @param goodsName - goods_name
        */
	public static void buy(String goodsName){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.buy(goodsName);
			}
		});
	}

	/**
        * buy method use when user buy item
        * 
        * @param goodsName - goods_name
        * @param currency
        */
	@Deprecated
	public static void buy(String goodsName, String currency){
		// Deprecated overload that also sends a currency string.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.buy(goodsName,currency);
			}
		});
	}
}
