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
		// The argument is copied to a final local because the anonymous Runnable can only capture
		// final variables. The other setters follow the same pattern.
		final String uniqueId1 = uniqueId;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.setUserId(uniqueId1);
            }
		});
	}

	/**
	* Sets the user age.
	*
	* @param age - age
	*/
	public static void setAge(int age){
		final int age1 = age;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.setAge(age1);
            }
		});
	}

	/**
	* Sets the user gender.
	*
	* @param gender - gender
	*/
	public static void setGender(int gender){
		final int gender1 = gender;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	IgawCommon.setGender(gender1);
            }
		});
	}

	/**
	* firstTimeExperience method use when first time user experience important achivements
	* 
	* @param eventName
	*/
	public static void firstTimeExperience(String eventName){
		final String eventName1 = eventName;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.firstTimeExperience(eventName1);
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
		final String eventName1 = eventName;
		final String etc1 = etc;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.firstTimeExperience(eventName1, etc1);
			}
		});
	}

	/**
        * retention method use when repeat important event 
        * 
        * @param eventName
        */
	public static void retention(String eventName){
		final String eventName1 = eventName;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.retention(eventName1);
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
		final String eventName1 = eventName;
		final String etc1 = etc;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.retention(eventName1,etc1);
			}
		});
	}

	/**
        * buy method use when user buy item
        * 
        * @param goodsName - goods_name
        */
	public static void buy(String goodsName){
		final String goodsName1 = goodsName;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.buy(goodsName1);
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
		final String goodsName1 = goodsName;
		final String currency1 = currency;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IgawAdbrix.buy(goodsName1,currency1);
			}
		});
	}
}
