/*
 * Checks how BaseWebViewClient routes URLs. A banner-image link asks in a dialog first and, once
 * confirmed, opens its href and hides the banner view. The close-fullscreen-banner link hides its
 * view and starts nothing. A market link is opened at once and hides its view. Any other URL
 * returns false and is loaded into the same WebView.
 */
package com.selnedor.game.shared;

import static com.selnedor.jeweldestroyer.watch.Launch.waitUntilReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.selnedor.jeweldestroyer.watch.JewelDestroyerGameWearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewClientTest {

	@Test
	public void bannerLinksAreHandledAndOtherUrlsLoaded() {
		// waitUntilReady idles the main looper until the fully set-up activity reports ready, so
		// the client is built on a running activity.
		JewelDestroyerGameWearActivity activity = waitUntilReady(Robolectric.buildActivity(JewelDestroyerGameWearActivity.class).setup().get());
		BaseWebViewClient client = new BaseWebViewClient(activity);
		String play_url = "market://details?id=com.selnedor.gems";

		WebView banner = new WebView(activity);
		// The href is URL-encoded inside the banner link's query, so its own "?" and "=" cannot
		// split the outer query; the client hands on the decoded play_url.
		assertTrue(client.shouldOverrideUrlLoading(banner, "banner-image://banner?name=Gems&href=" + Uri.encode(play_url)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Until the dialog is confirmed the banner stays visible.
		assertEquals(View.VISIBLE, banner.getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs any work the positive button posts before the started activity and the
		// banner's visibility are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(play_url, shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, banner.getVisibility());

		WebView closing = new WebView(activity);
		assertTrue(client.shouldOverrideUrlLoading(closing, "close-fullscreen-banner://close"));
		assertEquals(View.GONE, closing.getVisibility());
		// A null next activity shows that the close link started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		WebView market = new WebView(activity);
		assertTrue(client.shouldOverrideUrlLoading(market, play_url));
		assertEquals(play_url, shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(View.GONE, market.getVisibility());

		WebView page = new WebView(activity);
		// Since shouldOverrideUrlLoading is called directly, the last loaded URL shows the client
		// itself loads the page into the view, while returning false.
		assertFalse(client.shouldOverrideUrlLoading(page, "file:///android_asset/news.html"));
		assertEquals("file:///android_asset/news.html", shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.getVisibility());
	}
}
