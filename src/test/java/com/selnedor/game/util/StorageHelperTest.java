/*
 * Checks how StorageHelper picks a folder with room for a given size. It picks the external cache
 * folder when the card is mounted writable and has more free space than needed. Otherwise it picks
 * the internal files folder under the same rule, and otherwise null.
 */
package com.selnedor.game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

	private final Application app = RuntimeEnvironment.getApplication();
	// 100 blocks of 4 KiB
	private final StorageHelper helper = new StorageHelper(app, 100 * ShadowStatFs.BLOCK_SIZE);

	private static void freeBlocks(java.io.File storage, int blocks) {
		// Registers 1000 total blocks, with both free and available blocks set to the given count.
		ShadowStatFs.registerStats(storage, 1000, blocks, blocks);
	}

	@Test
	public void theStorageWithRoomIsChosenExternalFirst() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		freeBlocks(Environment.getExternalStorageDirectory(), 101);
		freeBlocks(Environment.getDataDirectory(), 101);
		// With 101 free blocks on both, the external cache folder wins because it is tried first.
		assertEquals(app.getExternalCacheDir().getAbsolutePath(), helper.getPathOnStorage());

		// Exactly 100 free blocks, equal to the need, does not count: 100 * BLOCK_SIZE is not more
		// than 100 * BLOCK_SIZE, so the files folder is chosen.
		freeBlocks(Environment.getExternalStorageDirectory(), 100);
		assertEquals(app.getFilesDir().getAbsolutePath(), helper.getPathOnStorage());

		freeBlocks(Environment.getDataDirectory(), 100);
		assertNull(helper.getPathOnStorage());
	}

	@Test
	public void aReadOnlyCardDoesNotCount() {
		// A card mounted read-only is passed over even with 1000 free blocks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		freeBlocks(Environment.getExternalStorageDirectory(), 1000);
		freeBlocks(Environment.getDataDirectory(), 1000);

		assertEquals(app.getFilesDir().getAbsolutePath(), helper.getPathOnStorage());
	}
}
