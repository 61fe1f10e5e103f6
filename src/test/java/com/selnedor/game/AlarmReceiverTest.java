/*
 * Checks what AlarmReceiver does with a broadcast, by sending it notification extras under
 * Robolectric and reading back the shadow NotificationManager. With a title, text and sound path,
 * one notification is posted that carries all three and opens the watch game activity when tapped.
 * Without the sound path, nothing is posted.
 */
package com.selnedor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.selnedor.jeweldestroyer.watch.JewelDestroyerGameWearActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	/**
	 * The extras go out in an explicit broadcast to AlarmReceiver, which Robolectric only queues,
	 * so the main looper is idled to run the receiver before the caller asserts.
	 */
	private void alarm(Intent extras) {
		app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anAlarmPostsANotificationThatRelaunchesTheGame() {
		alarm(new Intent().putExtra("notification_title", "Jewel Destroyer")
				.putExtra("notification_text", "New jewels are waiting")
				.putExtra("notification_sound_path", "/sdcard/jewels/chime.ogg"));

		// The notification is looked up by id 0 with no tag, so the receiver is expected to post
		// under that id.
		Notification notification = shadowOf(notifications).getNotification(0);
		assertNotNull(notification);
		assertEquals("Jewel Destroyer", shadowOf(notification).getContentTitle());
		assertEquals("New jewels are waiting", shadowOf(notification).getContentText());
		// The plain file path comes back as a file-scheme Uri built from that path.
		assertEquals(Uri.fromFile(new File("/sdcard/jewels/chime.ogg")), notification.sound);
		// The content intent is a PendingIntent whose saved intent names the watch game activity
		// as its component.
		assertEquals(JewelDestroyerGameWearActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void anAlarmWithoutSoundPathPostsNothing() {
		alarm(new Intent().putExtra("notification_title", "Jewel Destroyer").putExtra("notification_text", "New jewels"));

		// A missing sound path means no notification at all, rather than one without sound.
		assertEquals(0, shadowOf(notifications).size());
	}
}
