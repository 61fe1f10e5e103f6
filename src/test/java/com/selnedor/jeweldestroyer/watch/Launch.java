package com.selnedor.jeweldestroyer.watch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/*
 * The app's start: Android here is Robolectric. Run by `mvn -q test -Dtest=Launch`, it starts the
 * launcher activity, waits until the game is ready and prints the extracted game data.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws IOException {
		// The app's Log output goes to stdout so the run shows it.
		ShadowLog.stream = System.out;
		JewelDestroyerGameWearActivity activity = waitUntilReady(Robolectric.buildActivity(JewelDestroyerGameWearActivity.class).setup().get());
		System.out.println("ready; game data path: " + activity.getGameDataPath());
		Path root = Paths.get(activity.getGameDataPath());
		try (Stream<Path> files = Files.walk(root)) {
			files.filter(Files::isRegularFile).forEach(file -> System.out.println("  " + root.relativize(file)));
		}
	}

	// runs the main looper until the splash is hidden and the game is ready
	public static JewelDestroyerGameWearActivity waitUntilReady(JewelDestroyerGameWearActivity activity) {
		// Work posted from other threads runs only when the main looper is idled. yield gives
		// those threads a turn, and the wait is capped at 10 s.
		long deadline = System.currentTimeMillis() + 10000;
		while (!activity.isReady() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
		// After the deadline the test fails here rather than returning an activity that is not
		// ready.
		assertTrue("the game is ready", activity.isReady());
		return activity;
	}

	// what the engine stand-in was told
	public static List<String> engineLog() {
		// Entries build up over the test, so contains() matches any earlier line with the tag.
		return ShadowLog.getLogsForTag("spookygame").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
