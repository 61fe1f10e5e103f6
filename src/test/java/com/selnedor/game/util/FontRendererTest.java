/*
 * Checks FontRenderer against a font file the test copies into the system fonts folder. The
 * renderer lists the folder's font by its file name without extension, loads it by that name and
 * renders text into an A8R8G8B8 ImageBuffer. The buffer's size is computed from Paint metrics of
 * the same font and size.
 */
package com.selnedor.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontRendererTest {

	@Test
	public void aSystemFontIsListedLoadedByNameAndRendersText() throws Exception {
		// a font of the test's own in the system fonts folder (ANDROID_ROOT, set by the build)
		File font = new File(Environment.getRootDirectory(), "fonts/Arvo-Italic.ttf");
		// The fonts folder may not exist under the root directory yet, and REPLACE_EXISTING lets a
		// rerun overwrite the copy.
		font.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/Arvo-Italic.ttf")) {
			Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}

		FontRenderer renderer = new FontRenderer();
		// The name listed is the file name without ".ttf".
		assertArrayEquals(new String[] {"Arvo-Italic"}, renderer.enumSysFontNames());
		renderer.initTypeface("Arvo-Italic");
		assertTrue(renderer.hasSymbol('J'));

		ImageBuffer image = renderer.renderA8R8G8B8Text("Jewels", 24, Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(24);
		paint.setTypeface(Typeface.createFromFile(font));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The height is the rounded span from the metrics' top to bottom.
		int height = Math.round(metrics.bottom - metrics.top);
		// an italic font is indented by 3% of the height on both sides
		assertEquals(3 * height / 100 * 2 + Math.round(paint.measureText("Jewels")), image.width);
		assertEquals(height, image.height);
		assertEquals(ImageBuffer.FORMAT_A8R8G8B8, image.format);
		// Four bytes per pixel, one each for alpha, red, green and blue.
		assertEquals(image.width * image.height * 4, image.data.length);
		boolean painted = false;
		// Any nonzero byte shows that something was drawn.
		for (byte b : image.data) {
			painted |= b != 0;
		}
		assertTrue(painted);

		ImageBuffer empty = renderer.renderA8R8G8B8Text("", 24, Color.WHITE);
		// An empty string gives width 0 and a null data array, not a zero-length one.
		assertEquals(0, empty.width);
		assertNull(empty.data);
	}
}
