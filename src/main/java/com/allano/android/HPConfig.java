/*
 * Holds Facebook and GCM settings for one user in mutable fields, each read or written through a
 * Get/Set pair. SetPermissions sorts requested permissions into a read list or a publish list
 * using Session.isPublishPermission. It also sets the published flag, which decides which of the
 * two lists GetPermissions returns. GetConfigInfo builds a one-line summary from the app id,
 * audience, login behavior and that chosen list.
 */
package com.allano.android;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HPConfig 
{
	// Identifiants Facebook
	private String				appId			=			null;		// Application Facebook
	private GraphUser			fbUser			=			null;		// User Facebook  
	private String				fbUserToken		=			null;		// User token Facebook
	private String 				uuid			=			null;		// User id interne
	private String				gcmAppId		=			null;		// Application GCM
	private String				gcmUserKey		=			null;		// User key Google
	
	// Authorization Facebook
	private List<String> 		permissions		= 	new ArrayList<String>();		// Liste des permissions de base
	/**
	 * Filled only by SetPermissions, and never cleared, so entries from every call build up here.
	 */
	private List<String> 		publishPermissions	= 	new ArrayList<String>();		// Liste des permissions de publication
	
	private SessionDefaultAudience 	defaultAudience		=	SessionDefaultAudience.FRIENDS;	// Options de partage de données FB
	private SessionLoginBehavior	loginBehavior		= 	SessionLoginBehavior.SUPPRESS_SSO;	// Comportement de l'authentification
	
	// Booléens
	private boolean				published		=			false;				// User possède-t-il des droits de publication ?

	/***** Description de la configuration                       *****/
	/***********************************************************************/
	
	public String GetConfigInfo()
	{
		// The result looks like "[ AppId : null, DefaultAudience : FRIENDS, LoginBehavior :
		// SUPPRESS_SSO, Permissions : [],  ]" before any setter runs, because StringBuilder writes
		// a null appId as "null".
		StringBuilder value = new StringBuilder();
		value.append("[ ");
		value.append("AppId : ");
		value.append(appId);
		value.append(", ");
		value.append("DefaultAudience : ");
		// name() throws NullPointerException if SetDefaultAudience or SetLoginBehavior was given
		// null.
		value.append(defaultAudience.name());
		value.append(", ");
		value.append("LoginBehavior : ");
		value.append(loginBehavior.name());
		value.append(", ");
		value.append("Permissions : ");
		value.append(GetPermissions().toString());
		value.append(",  ");
		value.append("]");
		
		return value.toString();
	}
	
	/***** Accesseurs de la classe                               *****/
	/***********************************************************************/
	
	public SessionDefaultAudience 		GetDefaultAudience () { return defaultAudience ;}
	public String 						GetFBAppId () {return appId ;}
	public String 						GetFBUserId () {
		// Stays null until SetFBUserInfo receives a non-null user.
		return (fbUser == null ? null : fbUser.getId());
	}
	public GraphUser 					GetFBUserInfo () { return fbUser ;};
	public String 						GetFBUserMail () {
		// Null too when the user did not grant the email permission.
		return (fbUser == null ? null : Objects.toString(fbUser.asMap().get("email"), null));
	}
	public String 						GetFBUserToken () { return fbUserToken ;};
	public String 						GetGCMAppId () {return gcmAppId ;}
	
	public String 						GetGCMUserKey () { return gcmUserKey ;};
	
	public SessionLoginBehavior			GetLoginBehavior () {return loginBehavior;  }
	/**
	 * Returns the field itself, so a caller's edits change this config. When published, the read
	 * permissions are left out of the result.
	 */
	public List<String> 				GetPermissions () {return (!published ? permissions : publishPermissions);	}
	public boolean						IsPublis () {return published;}
	
	public String 						GetUUID () { return uuid ;};
	
	/***** Modifieurs de la classe                               *****/
	/***********************************************************************/
	
	public void SetDefaultAudience (SessionDefaultAudience defaultAudience) { this.defaultAudience = defaultAudience; }
	public void SetFBAppId (String id) { this.appId = id ;}
	public void SetFBUserInfo (GraphUser user) {
		this.fbUser = user;
	}
	public void SetFBUserToken (String token) { this.fbUserToken = token ;};
	public void SetGCMAppId (String id) { this.gcmAppId = id ;}
	public void SetGCMUserKey (String key) { 
		this.gcmUserKey = key ;
		Log.i("GCM", "GCM Key received");
	};
	public void SetLoginBehavior (SessionLoginBehavior loginBehavior) { this.loginBehavior = loginBehavior; }
	
	public void SetPermissions (List<String> values) {
		
		// A null list throws here, and a null element throws at length() below.
		if (values.size() > 0)
		{
			for( String value : values )
			{
				// Empty strings are skipped and never reach either list.
				if (value.length() == 0 )
					continue;
						
				if (Session.isPublishPermission(value))
					publishPermissions.add( value );
				else
					permissions.add( value );
			}
		}
		
		// Recomputed on every call from the whole accumulated list. After one call adds a publish
		// permission, published stays true even if later calls add only read permissions.
		published = !publishPermissions.isEmpty();
	}
	
	public void SetPermissions (String ... values) {		
		// With no arguments this passes an empty list, which only recomputes published.
		SetPermissions(Arrays.asList(values));	
	}
	
	public void SetUUID (String uuid) { 
		this.uuid  = uuid ;
	};

}
