/*
 * Stand-in for the wearable support library's DismissOverlayView
 * (com.google.android.support:wearable is not served): only the members the app calls.
 * The overlay is hidden until show() makes it visible with a close control whose tap
 * finishes the activity; showIntroIfNecessary() shows, the first time only, a hint that
 * a long press exits, and a tap on the hint hides it.
 */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {
	private static final String PREFS_NAME = "android.support.wearable.DismissOverlay";
	private static final String PREF_INTRO_SHOWN = "intro_shown";

	private final TextView mIntroView;
	private final Button mCloseButton;

	public DismissOverlayView(Context context) {
		super(context);
		mIntroView = new TextView(context);
		mIntroView.setText("Long press to exit");
		mIntroView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
		mCloseButton = new Button(context);
		mCloseButton.setText("Exit");
		mCloseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Activity) getContext()).finish();
			}
		});
		addView(mIntroView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
	}

	public void showIntroIfNecessary() {
		SharedPreferences prefs = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!prefs.getBoolean(PREF_INTRO_SHOWN, false)) {
			prefs.edit().putBoolean(PREF_INTRO_SHOWN, true).apply();
			showChild(mIntroView);
		}
	}

	public void show() {
		showChild(mCloseButton);
	}

	private void showChild(View child) {
		mIntroView.setVisibility(child == mIntroView ? VISIBLE : GONE);
		mCloseButton.setVisibility(child == mCloseButton ? VISIBLE : GONE);
		setVisibility(VISIBLE);
	}
}
