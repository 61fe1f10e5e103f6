package com.selnedor.jeweldestroyer.watch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
	public void launch() throws InterruptedException, IOException {
		ShadowLog.stream = System.out;
		JewelDestroyerGameWearActivity activity = Robolectric.buildActivity(JewelDestroyerGameWearActivity.class).setup().get();
		while (!activity.isReady()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("ready; game data path: " + activity.getGameDataPath());
		Path root = Paths.get(activity.getGameDataPath());
		try (Stream<Path> files = Files.walk(root)) {
			files.filter(Files::isRegularFile).forEach(file -> System.out.println("  " + root.relativize(file)));
		}
	}
}
