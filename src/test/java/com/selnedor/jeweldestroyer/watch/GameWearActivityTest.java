/*
 * Checks the watch game activity from launch. Game data is extracted under files/data and handed
 * to the engine with the writable path before the splash hides. Touches reach the engine as
 * action, pointer and coordinates. A long press shows the dismiss overlay, whose close control
 * finishes the activity, and the window insets report whether the screen is round. Each test
 * launches a fully set-up activity and waits until it is ready.
 */
package com.selnedor.jeweldestroyer.watch;

import static com.selnedor.jeweldestroyer.watch.Launch.engineLog;
import static com.selnedor.jeweldestroyer.watch.Launch.waitUntilReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.view.DismissOverlayView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameWearActivityTest {

	private static JewelDestroyerGameWearActivity launch() {
		return waitUntilReady(Robolectric.buildActivity(JewelDestroyerGameWearActivity.class).setup().get());
	}

	/**
	 * As the tests index them, the content's children are the GL view, the splash and a group
	 * holding the DismissOverlayView.
	 */
	private static ViewGroup content(JewelDestroyerGameWearActivity activity) {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void launchHidesTheSplashOnceTheGameDataIsExtractedAndHandedToTheEngine() throws Exception {
		JewelDestroyerGameWearActivity activity = launch();

		File data = new File(activity.getGameDataPath());
		assertEquals(new File(activity.getFilesDir(), "data"), data);
		assertTrue(new File(data, "game.dat").isFile());
		assertTrue(new File(data, "levels/level1.dat").isFile());
		// The marker holds the package version, "1.0".
		assertEquals("1.0", new String(Files.readAllBytes(new File(data, ".ready").toPath())));
		assertTrue(engineLog().contains("init: game_data_path=" + data + " writable_path=" + activity.getFilesDir()));
		// Once ready, the splash is gone and a frame can be drawn.
		assertEquals(View.GONE, content(activity).getChildAt(1).getVisibility());
		assertTrue(activity.drawFrame());
	}

	@Test
	public void tapsReachTheEngineAndALongPressOffersToCloseTheGame() {
		JewelDestroyerGameWearActivity activity = launch();
		View gl_view = content(activity).getChildAt(0);
		long now = SystemClock.uptimeMillis();

		gl_view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
		gl_view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 20, 0));
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP, both for pointer 0 with the same
		// coordinates.
		assertTrue(engineLog().contains("event: action=0 pointer=0 x=10.0 y=20.0"));
		assertTrue(engineLog().contains("event: action=1 pointer=0 x=10.0 y=20.0"));

		DismissOverlayView overlay = (DismissOverlayView) ((ViewGroup) content(activity).getChildAt(2)).getChildAt(0);
		// The first launch shows the exit hint, and tapping it hides the overlay, so the long
		// press below shows the close control instead.
		overlay.getChildAt(0).performClick(); // the first launch's hint that a long press exits
		assertEquals(View.GONE, overlay.getVisibility());
		now = SystemClock.uptimeMillis();
		gl_view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 30, 0));
		// Idling for a second moves the clock past the long-press timeout while no ACTION_UP is
		// sent, so the press counts as long.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, overlay.getVisibility());

		View close = overlay.getChildAt(1);
		// The close control is visible while the hint is hidden.
		assertEquals(View.VISIBLE, close.getVisibility());
		assertFalse(activity.isFinishing());
		close.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theWindowInsetsTellWhetherTheScreenIsRound() {
		assertFalse(launch().isWatchScreenRound());
		// The "+round" qualifier makes the next launch a round device, and its window insets then
		// report a round screen.
		RuntimeEnvironment.setQualifiers("+round");
		assertTrue(launch().isWatchScreenRound());
	}
}
