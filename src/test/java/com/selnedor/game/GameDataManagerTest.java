/*
 * Checks that GameDataManager extracts the bundled "data" assets into the files folder once per
 * package version. The version written into a ".ready" marker decides whether to extract again. A
 * new version first removes files that are not assets, and an extraction that failed or left an
 * empty marker is run again.
 */
package com.selnedor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDataManagerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final File root = new File(app.getFilesDir(), "data");
	/**
	 * Counts calls of the manager's callback: each full extraction in these tests raises it by 2,
	 * and a skipped one leaves it unchanged.
	 */
	private int extracted = 0;

	private boolean extract(String version) {
		return extract(version, "data");
	}

	private boolean extract(String version, String assetBasePath) {
		// A new manager is built for every call, so only the files under root carry over from one
		// call to the next.
		return new GameDataManager(() -> extracted++, version, app.getAssets()).copyAssetsToInternalStorage(root.getPath(), assetBasePath);
	}

	@Test
	public void theDataIsExtractedAgainOnlyForANewPackageVersion() throws Exception {
		assertTrue(extract("1.0"));
		assertEquals(2, extracted);
		File stale = new File(root, "levels/stale.dat");
		assertTrue(stale.createNewFile());

		// For the same version the call returns false, the callback is not called and the extra
		// file survives, so nothing was rewritten.
		assertFalse(extract("1.0"));
		assertEquals(2, extracted);
		assertTrue(stale.exists());

		// Version "1.1" no longer matches the marker, so the tree is rebuilt without
		// "levels/stale.dat", which is not an asset, and the marker now holds "1.1".
		assertTrue(extract("1.1"));
		assertEquals(4, extracted);
		assertFalse(stale.exists());
		assertTrue(new File(root, "levels/level1.dat").isFile());
		assertEquals("1.1", new String(Files.readAllBytes(new File(root, ".ready").toPath())));
	}

	@Test
	public void aFailedExtractionIsNotMarkedReadyAndIsTriedAgain() throws Exception {
		// An asset base path that does not exist makes the extraction fail, and no marker is
		// written.
		assertFalse(extract("1.0", "data/missing.zip"));
		assertFalse(new File(root, ".ready").exists());
		// a marker left empty, as by a failed version write
		root.mkdirs();
		assertTrue(new File(root, ".ready").createNewFile());

		// An empty marker does not match "1.0", so the data is extracted again, with both callback
		// calls.
		assertTrue(extract("1.0"));
		assertEquals(2, extracted);
	}
}
