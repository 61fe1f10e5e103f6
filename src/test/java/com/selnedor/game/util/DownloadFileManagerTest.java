/*
 * Checks DownloadFileManager with Robolectric's shadow DownloadManager. An enqueued download is
 * aimed at the game data path. When the completion broadcast arrives, a successful file is moved
 * to the requested target under the writable path. Each success or failure is reported to the
 * engine, read back through engineLog. The callback can be asked to run on the UI thread, by
 * default or on the GL thread.
 */
package com.selnedor.game.util;

import static com.selnedor.jeweldestroyer.watch.Launch.engineLog;
import static com.selnedor.jeweldestroyer.watch.Launch.waitUntilReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import com.selnedor.jeweldestroyer.watch.JewelDestroyerGameWearActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileManagerTest {

	private JewelDestroyerGameWearActivity activity;
	/**
	 * Resumed by hand in setUp, because the activity is only created and never resumed.
	 */
	private DownloadFileManager manager;

	@Before
	public void setUp() {
		// created only, so that the test's own manager is the one that receives the completions
		activity = waitUntilReady(Robolectric.buildActivity(JewelDestroyerGameWearActivity.class).create().get());
		manager = new DownloadFileManager(activity);
		manager.onResume();
	}

	// the download manager finishes the download with the given status
	private void complete(long id, int status) {
		// The shadow DownloadManager never finishes a request itself. The test sets the status on
		// the request's shadow, broadcasts ACTION_DOWNLOAD_COMPLETE with the id and idles the
		// looper so the receiver runs.
		DownloadManager download_manager = activity.getSystemService(DownloadManager.class);
		shadowOf(shadowOf(download_manager).getRequest(id)).setStatus(status);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFinishedDownloadIsMovedToTheWritablePathAndTheEngineIsToldOfEachOutcome() throws Exception {
		String target = activity.getWritablePath() + "/levels/level2.dat";
		long id = manager.enqueueDownload("https://example.com/level2.dat", target, DownloadFileManager.ExecThreadType.ETT_UI_THREAD);

		// The request's destination keeps the target's relative path, "/levels/level2.dat", but
		// under the game data path. The test writes the downloaded content there itself.
		File downloaded = new File(activity.getGameDataPath() + "/levels/level2.dat");
		DownloadManager.Request request = shadowOf(activity.getSystemService(DownloadManager.class)).getRequest(id);
		assertEquals(downloaded.getPath(), shadowOf(request).getDestination().getPath());
		Files.write(downloaded.toPath(), "level 2".getBytes());

		complete(id, DownloadManager.STATUS_SUCCESSFUL);
		// After success the file is gone from the download destination, and its content, "level
		// 2", is now at the target.
		assertFalse(downloaded.exists());
		assertEquals("level 2", new String(Files.readAllBytes(new File(target).toPath())));
		// The success line names the id, the remote URL and the requested local target.
		assertTrue(engineLog().contains("download succeeded: id=" + id + " remote=https://example.com/level2.dat local=" + target));

		long failed_id = manager.enqueueDownload("https://example.com/level3.dat", activity.getWritablePath() + "/level3.dat",
				DownloadFileManager.ExecThreadType.ETT_DEFAULT);
		complete(failed_id, DownloadManager.STATUS_FAILED);
		// On failure the local path reported is the download destination under the game data path,
		// not the requested target under the writable path.
		assertTrue(engineLog().contains("download failed: id=" + failed_id + " remote=https://example.com/level3.dat local="
				+ activity.getGameDataPath() + "/level3.dat"));
	}

	@Test
	public void aGlThreadCallbackRunsOnTheGlSurface() throws Exception {
		long id = manager.enqueueDownload("https://example.com/level4.dat", activity.getWritablePath() + "/level4.dat",
				DownloadFileManager.ExecThreadType.ETT_GL_THREAD);
		// With ETT_GL_THREAD the report runs off the main looper, so idling alone does not ensure
		// it has happened, and the log is polled for up to 5 seconds.
		complete(id, DownloadManager.STATUS_FAILED);

		long deadline = System.currentTimeMillis() + 5000;
		while (engineLog().stream().noneMatch(line -> line.startsWith("download failed: id=" + id)) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		assertTrue(engineLog().stream().anyMatch(line -> line.startsWith("download failed: id=" + id)));
	}
}
