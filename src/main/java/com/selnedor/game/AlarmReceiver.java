package com.selnedor.game;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.selnedor.game.shared.GameActivityBase;

import java.io.File;

/*
 * Shows a notification, with the text, title and sound passed in the intent extras,
 * when the alarm this receiver is registered for goes off.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra or sound path ends in the catch below, and then no notification is
		// shown.
		try {
			// get notification details - text, title, type id, sound path - from extras
			Bundle extras = intent.getExtras();
			String text = extras.getString("notification_text");
			String title = extras.getString("notification_title");
			extras.getString("notification_type");
			String sound_path = extras.getString("notification_sound_path");

			File sound_file = new File(sound_path);
			Uri sound_uri = Uri.fromFile(sound_file);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSound(sound_uri)
				.setSmallIcon(GameActivityBase.R_NOTIFICATION_ICON)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true);

			// ask the system audio manager whether notifications should vibrate
			AudioManager audio_manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Vibration is added only when the system reports notification vibration as on. The
			// pattern starts at once and vibrates for one second.
			if (audio_manager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
				// if we should vibrate, vibrate!
				long[] vibration_pattern = {0, 1000};
				mBuilder.setVibrate(vibration_pattern);
			}
			
			// notification should launch application with same package name
			// which in the end means relaunching the activity if it's gone
			// or returning to the existing one if it's still in the memory
			Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				// Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending intent for the
				// launch intent, updated in place on each alarm.
				PendingIntent resultPendingIntent =  PendingIntent.getActivity( 
			    context,
			    0,
			    notificationIntent,
			    PendingIntent.FLAG_UPDATE_CURRENT
			);
			mBuilder.setContentIntent(resultPendingIntent);

			// Every notification uses id 0, so a new alarm replaces one that is still shown
			// instead of adding another.
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Build notification and issues it
			mNotificationManager.notify(0, mBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
