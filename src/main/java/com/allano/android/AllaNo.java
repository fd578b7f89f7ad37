/*
 * Wraps Facebook login, GCM registration and a game server's user, score and achievement calls
 * behind a lazily created singleton. Initialize must run first with an activity: it stores the app
 * id and device id, loads or registers the GCM key, posts a user request and installs an active
 * Facebook session that FBLogin later opens. Shared state lives in the HPConfig object and the
 * volatile state field, which the session callback, the GCM task, HTTP responses and background
 * threads all write. requestUser sets Idle while a server reply is pending, and the reply turns it
 * into Access or Failed. Access and postRequest start threads that wait on that state before
 * opening the web view or posting to the server.
 */
package com.allano.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class AllaNo {

	private static AllaNo instance = null;
	/**
	 * Set by Initialize and used as the context for sessions, preferences, dialogs and web pages;
	 * FBLogin returns false while it is still null.
	 */
	Activity activity = null;
	
	/**
	 * Volatile because the background threads spin on this field while other threads write it, and
	 * each write must become visible to them.
	 */
	volatile HPState state = HPState.None;
	final HPConfig config = new HPConfig();
	
	/**
	 * One callback instance is reused for every open request, so FBLogout can remove exactly this
	 * object from the session.
	 */
	private final SessionStatusCallback statusCallback = new SessionStatusCallback();
	
    GoogleCloudMessaging gcm = null;

    /**
     * When the session opens, fetches the user's Graph profile and stores the token and user info
     * in config; closed states mark Failed. Its activity field holds a login activity passed to
     * FBLogin(Activity), which is finished on the first state other than OPENING.
     */
    class SessionStatusCallback implements Session.StatusCallback {
    	AllaNo play;
    	public Activity activity;

    	SessionStatusCallback() {
    		play = AllaNo.this;
    		activity = null;
    	}

    	@Override
    	public void call(Session session, SessionState state, Exception exception) {
    		// OPENING is transitional; returning early keeps the login activity open until a final
    		// state arrives.
    		if (state == SessionState.OPENING) {
    			return;
    		}
    		if (activity != null) {
    			activity.finish();
    			activity = null;
    		}
    		if (state.isOpened()) {
    			// The token is stored only in this async callback, so Access's wait loop sees a
    			// token only after the profile has arrived, not when the session opens.
    			Request meRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {
    				@Override
    				public void onCompleted(GraphUser user, Response response) {
    					if(user != null){
    						play.config.SetFBUserToken(session.getAccessToken());
    						play.config.SetFBUserInfo(user);
    						Log.i("AllaNo","User Name : " + play.config.GetFBUserInfo().getName() + "    User Email : " + play.config.GetFBUserMail());
    					} else {
    						// A null user ends Access's wait loop through Failed.
    						play.state = HPState.Failed;
    						Log.i("AllaNo", "Facebook Login Faild");
    					}

    				}

    			});
    			meRequest.executeAsync();
    			Log.d("AllaNo", "Session state opened");
    		} else if (state == SessionState.CLOSED) {
    			play.state = HPState.Failed;
    			Log.d("AllaNo", "Session state closed");
    		} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
    			play.state = HPState.Failed;
    			Log.d("AllaNo", "Session state login failed");
    		}
    	}
    }
    
    public static AllaNo Instance() {
		if (instance == null) {
			instance = new AllaNo();
		}
		return instance;
	}
 
    // Access Facebook with optional FBLogin().
    public void Access(boolean noFBLogin) {
    	// With noFBLogin true no login is started, yet the worker below still waits for an open
    	// session and a token that another path must supply.
    	if (!noFBLogin) {
    		if (!IsLogin()) {
    			FBLogin();
    		}
    	}
    	
    	// GCM Register
    	if (config.GetGCMUserKey() == null) {
    		// Registration runs asynchronously; the key reaches config later in onPostExecute,
    		// which the worker loop waits for.
    		if (checkPlayServices()) {
    			registerGcm();
            }
    	}
    	
    	// Reset before the worker starts, so the worker's own Idle is never overwritten.
    	state = HPState.None;
    	Thread th = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			state = HPState.Idle;
    			// This spins without sleeping until there is an open session, an FB token and a
    			// GCM key. It also ends when another path sets Failed, for example the session
    			// callback or a failed GCM registration; a user response that lands meanwhile
    			// (Initialize's, say) sets Access without them, so that does not end it.
    			while (state != HPState.Failed) {
    				if (IsLogin() && config.GetFBUserToken() != null && config.GetGCMUserKey() != null) {
    	    			state = HPState.Access;
    	    			break;
    				}
    			}
    			if (state != HPState.Failed) {
	    			// requestUser sets Idle itself before posting, so the following spin waits for
	    			// the server reply; a null or "0" reply gives Failed and no page is opened.
	    			AllaNo.this.requestUser();
	    			while (state == HPState.Idle);
	    			if (state != HPState.Failed) {
	        			// An empty page opens the site root, still carrying the full query string.
	        			openWebPage("");
	    			}
    			}
    		}
    	});
    	th.start();
    }
     
	// Session is login
    public static boolean IsLogin() {
    	Session session = Session.getActiveSession();
		return session != null && session.isOpened();
    }
    
    public void Initialize(Activity activity) {
    	
        // A null activity returns with nothing set, so later calls still lack a context.
        if (activity == null) {
            return;
        }
    	
        this.activity = activity;
    	
        // The app id is read from manifest metadata only once; later calls keep the first value.
        if (config.GetFBAppId() == null) {
    		// Get the value
            config.SetFBAppId(Utility.getMetadataApplicationId(this.activity));
        }
        
        // Get the value
        String udid = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID becomes the uuid sent with every server request and web page.
        config.SetUUID(udid);      

        // Check registration ID
        SharedPreferences prefs = getPreferences();
        // The "" default means no stored key. For example, a key saved under versionCode 3 while
        // the app is now 4 is discarded and registration runs again.
        String registrationId = prefs.getString(PREF_GCM_KEY, "");
        if (registrationId.isEmpty()) {
            Log.i("Gcm", "Registration not found.");
            registrationId = "";
        }
        else {
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PREF_GCM_VER, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(activity);
            // Integer.MIN_VALUE, the default when no version was stored, will not match a real
            // versionCode, so such a key is discarded as well.
            if (registeredVersion != currentVersion) {
                Log.i("Gcm", "App version changed.");
                registrationId = "";
            }
        }
     
        if (!registrationId.isEmpty()) {
        	config.SetGCMUserKey(registrationId);
        }
        else {
            if (checkPlayServices()) {
                registerGcm();
            }
            else {
                // Without Play Services this returns before requestUser and before any session is
                // set, which is why FBLogin and onActivityResult handle a null active session.
                return;
            }
        }

		// Runs even while registration is still pending, so the gcm_key it sends may still be
		// null.
		requestUser();

        Session session = null;
    	
    	// Called when user is not logged in
        if (!IsLogin()) {
        	
        	// Get Intent
        	Intent intent = this.activity.getIntent();
        	
        	// Check it has extras
        	if (intent.getExtras() != null) {
        		// Session가 지정되었는지 확인
        		session = Session.restoreSession(this.activity, null, statusCallback, intent.getExtras());
            }
        	
        	// restoreSession may give null; then a fresh, unopened session with only the app id is
        	// built, and FBLogin opens it later.
        	if (session == null) {
        		// App ID만 지정된 새 세션 생성
        		Session.Builder builder = new Session.Builder(this.activity);
        		builder.setApplicationId(config.GetFBAppId());
            	session = builder.build();
        	}
        }
        // Called when user was logged in
        else {
        	// Get active session
        	session = Session.getActiveSession();
        	// Check application id is correctly
        	if (!TextUtils.equals(config.GetFBAppId(), session.getApplicationId())) {
        		// App ID mismatch
        		Log.w("AllaNo", "App Id in active session (" + session.getApplicationId() + ") doesn't match App Id passed in: " + config.GetFBAppId());
        		// App ID만 지정된 새 세션 생성
        		Session.Builder builder = new Session.Builder(this.activity);
        		builder.setApplicationId(config.GetFBAppId());
            	session = builder.build();
        	}
        }
    	// Configure active session
    	Session.setActiveSession(session);
    	Log.d("AllaNo", "Initialize => AppID : " + config.GetFBAppId());
    }
    
	public HPConfig GetConfig() {
		return config;
	}

	// Login Facebook
	public boolean FBLogin() {
		return FBLogin(null);
	}
    
	// Login Facebook
    public boolean FBLogin(Activity activity) {
    	
    	// Returns false when already logged in or before Initialize; a passed login activity is
    	// finished so it does not stay on screen.
    	if (IsLogin() || this.activity == null) {
    		if (activity != null) {
    			activity.finish();
    		}
    		return false;
    	}
    	
    	Session session = Session.getActiveSession();
    	// A closed session cannot be reopened, so it is replaced with a new one that keeps the
    	// same app id. Initialize sets none without Play Services; then one is made for the
    	// configured app id.
    	if (session == null || session.isClosed()) {
    		Session.setActiveSession(new Session.Builder(this.activity).setApplicationId(session == null ? config.GetFBAppId() : session.getApplicationId()).build());
            
    	}
    	session = Session.getActiveSession();
    	
        if (!session.isOpened()) {
        	Session.OpenRequest request;
        	// A caller's activity receives the login result; otherwise the stored one does.
        	if (activity == null) {
        		request = new Session.OpenRequest(this.activity);
        	} else {
        		request = new Session.OpenRequest(activity);
        	}
    		request.setCallback(statusCallback);
    		request.setDefaultAudience(this.config.GetDefaultAudience());
    		request.setLoginBehavior(this.config.GetLoginBehavior());
    		// onActivityResult forwards the result for this request code to the active session.
    		request.setRequestCode(64206);

            // containsAny is true on a single overlap, so configured permissions are set only when
            // the session holds none of them.
            if (!containsAny(this.config.GetPermissions(), session.getPermissions())) {
          		request.setPermissions(this.config.GetPermissions());
            }
            // IsPublis decides between read and publish permissions for the open.
            if (!this.config.IsPublis()) {
            	session.openForRead(request);
            } else {
            	session.openForPublish(request);
            }
            // Stored after the open call, so the callback finishes this activity on the next final
            // state.
            statusCallback.activity = activity;
        }
        Log.d("AllaNo", "Login...");
        return true;
    }
    
    /**
     * True when any element of c1 is in c2; an empty c1 gives false. For example, c1 [email,
     * user_friends] against c2 [email] returns true at the first element.
     */
    static boolean containsAny(Collection<String> c1, Collection<String> c2) {
        for (String o : c1) {
            if (c2.contains(o)) {
                return true;
            }
        }
        return false;
    }
    
    // Logout Facebook
    public void FBLogout() {
    	Session session = Session.getActiveSession();
        if (session != null && !session.isClosed()) {
            // Closing also clears the cached token, so a later FBLogin starts a fresh login.
            session.closeAndClearTokenInformation();
            session.removeCallback(statusCallback);
        }
        config.SetFBUserToken(null);
        config.SetFBUserInfo(null);
        // None rather than Failed, so a running Access worker keeps waiting for a new login, and a
        // postRequest spin on Idle ends.
        state = HPState.None;
        Log.d("AllaNo", "Logout...");
    }
    
    // AllaNo webpage to achievement
    public void GetAchievement() {
    	// Needs only an open session, not a stored token; the page gets whatever config holds.
    	if (!IsLogin()) {
    		return;
    	}
    	openWebPage("achieve.html");
    }
    
    // AllaNo webpage to score
    public void GetScore() {
    	if (!IsLogin()) {
    		return;
    	}
    	openWebPage("rank.html");
    }
    
    // AllaNo webpage link process
    private void openWebPage(String page) {
    	// Values are URL encoded, and a null value appears as the text "null".
    	StringBuffer sb = new StringBuffer();
    	sb.append("https://games.example/").append(page).append("?");
    	sb.append("fb_token=").append(Uri.encode(config.GetFBUserToken())).append("&");
    	sb.append("uuid=").append(Uri.encode(config.GetUUID())).append("&");
    	sb.append("email=").append(Uri.encode(config.GetFBUserMail())).append("&");
    	sb.append("fb_api_id=").append(Uri.encode(config.GetFBAppId())).append("&");
    	sb.append("gcm_key=").append(Uri.encode(config.GetGCMUserKey()));
    	// The web view activity receives the built URL and a Visible flag; activity must already
    	// be set by Initialize.
    	Intent intent = new Intent(activity, HoiWebView.class);
    	intent.putExtra("Url", sb.toString());
    	intent.putExtra("Visible", true);
    	activity.startActivity(intent);
    }

    // Set achievement information
    public void SetAchievement(String achieveId, String achieveCount) {
    	// Also requires the token, which exists only after the profile request in the session
    	// callback has completed.
    	if (!IsLogin() || config.GetFBUserToken() == null) {
    		return;
    	}
    	// Sent to the "achieve" path; userid is the stored email, which may be null.
    	Vector<Pair> params = new Vector<Pair>();
    	params.add(new Pair("app_key", config.GetFBAppId()));
    	params.add(new Pair("uuid", config.GetUUID()));
    	params.add(new Pair("userid", config.GetFBUserMail()));
    	params.add(new Pair("achieve_id", achieveId));
    	params.add(new Pair("achieve_count", achieveCount));
    	postRequest("achieve", params);
    }
    
    // Set score
    public void SetScore(String score) {
    	if (!IsLogin() || config.GetFBUserToken() == null) {
    		return;
    	}
    	Vector<Pair> params = new Vector<Pair>();
    	params.add(new Pair("app_key", config.GetFBAppId()));
    	params.add(new Pair("uuid", config.GetUUID()));
    	params.add(new Pair("userid", config.GetFBUserMail()));
    	params.add(new Pair("score", score));
    	postRequest("rank", params);
    }
    
    // Access Server
    private void postRequest(final String path, final Object param){
    	// requestUser refreshes the server user and sets Idle; the thread waits for that reply and
    	// posts only when it did not fail. The post's own reply is ignored.
    	requestUser();
    	Thread thread = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			while (state == HPState.Idle);
    			if (state != HPState.Failed) {
	    			HoiHttpRequest.AsyncResponse response = new HoiHttpRequest.AsyncResponse() {
	    				@Override
	    				public final void onResponse(Object result) {}
	    			};
	    			HoiHttpRequest.PostAsyncTask task = new HoiHttpRequest.PostAsyncTask(response);
	    			task.execute(path, param);
    			}
    		}
    	});
    	thread.start();
    }
    
    // Request information from server
    final void requestUser(){
    	
    	// Setting parameters
    	Vector<Pair> params = new Vector<Pair>();
    	// Any of these values may be null, for example before the profile or GCM key has arrived.
    	params.add(new Pair("app_key", config.GetFBAppId()));
    	params.add(new Pair("uuid", config.GetUUID()));
    	params.add(new Pair("userid", config.GetFBUserMail()));
    	params.add(new Pair("gcm_key", config.GetGCMUserKey()));
    	
    	// set response of Server
    	HoiHttpRequest.AsyncResponse response = new HoiHttpRequest.AsyncResponse() {
    		@Override
    		public final void onResponse(Object result) {
    			// parse result
        		if (result == null || result.equals("0")) {
        			state = HPState.Failed;
        		} else {
        			state = HPState.Access;
        		}
    		}
    	};
    	HoiHttpRequest.PostAsyncTask task = new HoiHttpRequest.PostAsyncTask(response);
		// Idle is set before execute so a quick reply's Access or Failed is not overwritten
		// afterwards.
		state = HPState.Idle;
    	task.execute("user", params);
    }

	// Preference keys of the stored GCM registration ID and app versionCode
	private final static String PREF_GCM_KEY = "HpGCMKey";
	private final static String PREF_GCM_VER = "HpGCMVer";
	// Registers this device with GCM and stores the registration ID and the
	// app versionCode in the application's shared preferences.
	private void registerGcm() {
		// register blocks, so it runs in doInBackground; onPostExecute then updates config and
		// preferences on the main thread.
		new AsyncTask() {
			private String fetchRegistrationId() {
				String regId = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(getActivity());
					}
					// Uses the configured GCM app id as the sender; an IOException yields an empty
					// id.
					regId = gcm.register(config.GetGCMAppId());
				} catch (IOException ex) {
					// registration failed; an empty ID is returned
					regId = "";
				}
				return regId;
			}

			@Override
			protected Object doInBackground(Object... params) {
				return fetchRegistrationId();
			}

			@Override
			protected void onPostExecute(Object result) {

		        final String regId = (String)result;
		        config.SetGCMUserKey(regId);
		        
	            // Only a non-empty id is persisted with the current versionCode, which Initialize
	            // compares on the next start; an empty one marks Failed.
	            if (regId != null && !regId.isEmpty()) {
	                // Persist the regID - no need to register again.
	            	SharedPreferences prefs = getPreferences();
	                int appVersion = getAppVersion(activity);
	                SharedPreferences.Editor editor = prefs.edit();
	                editor.putString(PREF_GCM_KEY, regId);
	                editor.putInt(PREF_GCM_VER, appVersion);
	                // commit writes synchronously, so the key is stored before the method returns.
	                editor.commit();
	                Log.i("GCM", "Saving regId on app version " + appVersion);
	                config.SetGCMUserKey(regId);
	            }else {
	    			state = HPState.Failed;
	            }
			}
		}.execute();
	}

	/** Check the device to make sure it has the Google Play Services APK. */
	private boolean checkPlayServices() {
		// Returns false on any other result; a user-recoverable error also shows the Play Services
		// error dialog on the activity.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode == ConnectionResult.SUCCESS) {
			return true;
		} else {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i("Gcm", "This device is not supported.");
			}
			return false;
		}
	}
	
	/**
	 * Idle means a server user request is pending, Access that it succeeded or the login data is
	 * complete, Failed that a step failed; None is the reset value.
	 */
	enum HPState {
		None,
		Idle,
		Access,
		Failed,
	}
    
	/**
	 * Reads versionCode for the given context's package; a missing package is rethrown as an
	 * unchecked exception.
	 */
	private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
	/**
	 * The activity supplies the context, so this needs Initialize to have run.
	 */
	final SharedPreferences getPreferences() {
	    // The preferences file is named after the simple class name, so it is shared by every
	    // AllaNo call in the app.
	    return activity.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);
	}

    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public final Activity getActivity() {
    	return activity;
    }

    /**
     * Must be called from the host activity's onActivityResult so the SDK can finish the login
     * started in FBLogin.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  	  // Without Play Services Initialize sets no session; then there is nothing to pass it to.
  	  Session session = Session.getActiveSession();
  	  if (session != null) {
  		  session.onActivityResult(activity, requestCode, resultCode, data);
  	  }
    }

    /**
     * Runs on the UI thread. Without publish_actions it only requests that permission and posts
     * nothing, so the caller must call again once it is granted.
     */
    public void PostFeed(final String message) {
    	if (!IsLogin()) {
    		return;
    	}
    	final Bundle params = new Bundle();
    	params.putString("name", "Facebook SDK for Android");
    	params.putString("caption", "Build great social apps and get more installs.");
    	params.putString("message", message);
    	activity.runOnUiThread(new Runnable() {
    	       @Override
    	       public void run(){
    	    Session session = Session.getActiveSession();
    	    List<String> PERMISSIONS = Arrays.asList("publish_actions");
			if (!containsAny(PERMISSIONS, session.getPermissions())) {
    	        session.requestNewPublishPermissions(new Session.NewPermissionsRequest(getActivity(), PERMISSIONS));
    	    }
    	    else {
    	        // We have permissions, so perform the action
    	        Request.Callback callback= new Request.Callback() {
    	            @Override
    	            public void onCompleted(Response response) {
    	                if (response.getError() == null) {
    	                    JSONObject graphResponse = response
    	                                               .getGraphObject()
    	                                               .getInnerJSONObject();
    	                    String postId = null;
    	                    try {
    	                        postId = graphResponse.getString("id");
    	                    } catch (JSONException e) {
    	                    }
    	                }
    	            }
    	        };

    	        // Posts to me/feed with the name, caption and message bundle; the callback reads
    	        // the new post id only when no error came back.
    	        Request request = new Request(session, "me/feed", params, HttpMethod.POST, callback);
    	        RequestAsyncTask task = new RequestAsyncTask(request);
    	        task.execute();
    	    }

    	       }
    	});
    }

	/**
	 * Shows the feed dialog on the UI thread with the message prefilled; the outcome is only
	 * logged.
	 */
	public void PostFeedDialog(final String message) {
		if (!IsLogin()) {
			return;
		}
		final Bundle params = new Bundle();
		params.putString("message", message);
    	activity.runOnUiThread(new Runnable() {
    	       @Override
    	       public void run(){
					WebDialog.OnCompleteListener listener = new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							if (error == null) {
								String postId = values.getString("post_id");
			    	            if (postId != null) {
									Log.d("AllaNo", "Post ID : "+postId);
			    	            }
							} else if (error instanceof FacebookOperationCanceledException) {
								// User clicked the "x" button
								Log.d("AllaNo", "Feed Faild");
							} else {
								// Generic, ex: network error
								Log.i("AllaNo", "network error");
							}
						}
					};
			    	
					WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(getActivity(), Session.getActiveSession(), params);
					WebDialog feedDialog = builder
							.setOnCompleteListener(listener)
							.build();
					feedDialog.show();
    	       }
    	});
	}
}
