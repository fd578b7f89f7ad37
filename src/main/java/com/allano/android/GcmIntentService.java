package com.allano.android;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Turns each incoming GCM data message into one notification; other intents only release the wake
 * lock.
 */
public class GcmIntentService extends IntentService {

	private NotificationManager notificationManager;

	public GcmIntentService() {
		// The name is given to the worker thread that IntentService creates.
		super("GcmIntentService");
	}

	/**
	 * Builds and posts the notification. A null bitmap gives an expandable text layout; a bitmap
	 * gives the big-picture layout.
	 */
	final void showNotification(String packageName, String title,
			String message, String eventUrl, Bitmap bitmap) {

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Icones
        PackageInfo packageInfo = null; try { packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0); } catch (PackageManager.NameNotFoundException e1) {};
		int smallIcon = packageInfo.applicationInfo.icon; // sauvegarde de l'icône de l'application comme icône de notification
		int iconId = getResources().getIdentifier("ic_allano", "drawable", getPackageName());
        // The large icon is the drawable "ic_allano" from this app's resources, so that drawable
        // must exist and be a bitmap.
        Bitmap largeIcon = ((BitmapDrawable) getResources().getDrawable(iconId)).getBitmap();
        
        // Création de l'intent qui sera associé à l'action de lancement d'application
        PendingIntent contextIntent = null;
        // Tapping opens the named app only if it is installed and has a launch intent; otherwise
        // contextIntent stays null.
        if (!packageName.isEmpty())
        {
        	Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
	        if (launchIntent != null) {	
	        	contextIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
	        }
        }
        
        // Configuration de la notification
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
        		.setSmallIcon(smallIcon)
        		.setLargeIcon(largeIcon)
                .setTicker(title)                
                .setContentTitle(title)
                .setContentText(message)    
                .setAutoCancel(true)
                .setLights(Color.BLUE, 500, 500)
            	.setSound(alarmSound)
            	.setVibrate(new long[]{0, 1000});
        
        if (bitmap != null)
        {
        	NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
        	bigStyle.setBigContentTitle(title);
        	bigStyle.setSummaryText(message);
        	bigStyle.bigPicture(bitmap);
        	mBuilder.setStyle(bigStyle);
        }
        else
        {    	
        	// Passing the builder to this constructor already attaches the style; the setStyle
        	// call below sets the same object again.
        	NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle(mBuilder);
        	bigStyle.setBigContentTitle(title);
        	bigStyle.bigText(message);
        	mBuilder.setStyle(bigStyle);
        }
        
        // Gestion de l'intent de l'action de notification
        if (contextIntent != null)
        	mBuilder.setContentIntent(contextIntent);
        else if (!eventUrl.isEmpty())
        {
        	// The event URL is used only when there is no app launch intent, so the app launch
        	// takes priority.
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl));
        	// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
        	// newest URL is the one opened.
        	mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    
        }
        
        // Lancement de la notification
        notificationManager.notify(100, mBuilder.build());
	}

	/**
	 * IntentService runs this on its worker thread, one intent at a time.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle extras = intent.getExtras();
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		
		// Only MESSAGE_TYPE_MESSAGE intents with extras produce a notification.
		if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
		{
			/**** TEST WITH FOR LOOP ****/
			for(int i=0; i < 5; i++)
			{
				Log.i("Gamebox GCM", "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
				try { Thread.sleep(5000); } catch (InterruptedException e) { }
			}
			
			Log.i("Gamebox GCM", "Completed work @ " + SystemClock.elapsedRealtime());
						
			// Chargement des paramètres
			final String packageName = extras.getString("GcmPackageName");
			final String title = extras.getString("GcmTitle");
			final String message = extras.getString("GcmMessage");
			
			final String imageUrl = extras.getString("GcmImageUrl");
			final String eventUrl = extras.getString("GcmEventUrl");
			
			// Test si on doit afficher une petite image ou une grande image
			if (!imageUrl.isEmpty())
			{
				// The shared loader is initialised again for every message that carries an image.
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		        ImageLoader.getInstance().init(config);

		        // With an image URL, the notification is posted only once the image has loaded and
		        // carries the loaded bitmap. The load runs here, on the service's worker thread, so
		        // the notification is posted before the wake lock below is released.
		        Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(imageUrl);
		        if (loadedImage != null)
		        	showNotification(packageName, title, message, eventUrl, loadedImage);
			}
			else
			{		
				showNotification(packageName, title, message, eventUrl, null);
			}
					
			Log.i("Gamebox GCM", "Received: " + extras.toString());
		}
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
