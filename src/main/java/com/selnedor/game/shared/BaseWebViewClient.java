package com.selnedor.game.shared;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
 * Web view client for the house banner: it reacts on specific URL schemes
 * in the loaded content, such as a click on a banner image or a link to Google Play.
 */
public class BaseWebViewClient extends WebViewClient {


	protected final GameActivityBase m_activity;

	public BaseWebViewClient(GameActivityBase activity){
		m_activity = activity;
	}

	/**
	 * The three custom schemes handled here return true. Any other URL is loaded into this same
	 * view, and false is returned.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		boolean do_hide_webview = false;
		boolean override_result = false;

		Uri uri = Uri.parse(url);

		String scheme = uri.getScheme();
		// Schemes are compared exactly, so letter case matters.
		if (scheme.compareTo("banner-image") == 0) {
			// show an alert dialog that asks the user whether he wants to go to google play;
			// either answer hides the web view
			final String name = uri.getQueryParameter("name");
			// The name and href come from the URL query. When the user accepts, href is opened as
			// given.
			final String goto_url = uri.getQueryParameter("href");
			// The dialog cannot be cancelled, so the banner stays until one of the two buttons is
			// pressed.
			AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
			builder.setTitle("Download "+name)
				.setIcon(android.R.drawable.btn_star_big_on)
				.setMessage("Check out our new game - " + name)
				.setCancelable(false)
				.setPositiveButton("Go to Google Play", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(goto_url));
						m_activity.startActivity(intent);

						if (view.getVisibility() != View.GONE) {
							// hide the webview after clicking a link
							view.setVisibility(View.GONE);
						}

						m_activity.logAnalyticsEvent("fullscreenHouseBannerDialogPositiveClicked", "game_name", name,
								"goto_url", goto_url);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (view.getVisibility() != View.GONE) {
							// hide the webview after clicking a link
							view.setVisibility(View.GONE);
						}
						m_activity.logAnalyticsEvent("fullscreenHouseBannerDialogNegativeClicked",
								"game_name", name, "goto_url", goto_url);
					}
				});

			m_activity.logAnalyticsEvent("fullscreenHouseBannerDialogPoppedUp", "game_name", name,
					"goto_url", goto_url);
			AlertDialog dialog = builder.create();

			dialog.show();

			// The view stays visible here, and only the dialog buttons hide it.
			override_result = true;

		} else if (scheme.compareTo("close-fullscreen-banner") == 0) {
			m_activity.logAnalyticsEvent("fullscreenHouseBannerCloseButton");

			do_hide_webview = true;
			override_result = true;

		} else if ((scheme.compareTo("market") == 0) || (scheme.compareTo("play") == 0)) {
			m_activity.logAnalyticsEvent("fullscreenHouseBannerWentToGooglePlay", "url", url);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			m_activity.startActivity(intent);

			do_hide_webview = true;
			override_result = true;

		}

		if (do_hide_webview) {
			// hide the webview after clicking a link
			view.setVisibility(View.GONE);
		}

		// Only URLs with no matching scheme reach this point.
		if (!override_result) {
			view.loadUrl(url);
		}

		return override_result;
	}
}
