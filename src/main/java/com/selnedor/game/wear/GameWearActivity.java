/*
 * Adapts the shared game activity to a smartwatch. It records whether the screen is round from
 * window insets, turns off ads, the web view and Scoreloop, fills no sound map and ignores HTML
 * pages. Once the splash is hidden, touches on the GL surface go to native code through
 * nativeSendEvent. When the native side enables the exit button, a long press outside active play
 * instead opens a full-screen dismiss overlay.
 */
package com.selnedor.game.wear;

import android.os.Bundle;
import android.support.wearable.view.DismissOverlayView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.selnedor.game.shared.GameActivityBase;

public class GameWearActivity extends GameActivityBase {
	
	private FrameLayout m_FrameLayout;
	private GestureDetector mDetector;
	private DismissOverlayView mDismissOverlay;
	private boolean m_is_round_shaped_watch = false;
	
	public GameWearActivity()
	{
		super();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().getDecorView().setOnApplyWindowInsetsListener(
				new View.OnApplyWindowInsetsListener() 
				{
					@Override
					public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
					{
						// Insets are delivered during layout, after onCreate, so
						// isWatchScreenRound reports false until this listener has run.
						m_is_round_shaped_watch = insets.isRound();
						Log.i("watch", "OnCreate::onApplyWindowInsets::is_round = " + insets.isRound());
						// Passing the insets on to the view's default handling keeps normal inset
						// processing intact.
						return v.onApplyWindowInsets(insets);
					}
				}
		);
		
		// The overlay and detector are built later, in inner_create_gesture_detector, once the
		// splash is hidden.
		m_FrameLayout = null;
		mDismissOverlay = null;
		mDetector = null;
	}
	
	public boolean isWatchScreenRound() {
		return m_is_round_shaped_watch;
	}
	
	@Override
	public boolean isRunningOnWearDevice() {
		return true;
	}

	@Override
	protected void onSplashHidden() 
	{
		super.onSplashHidden();
		
		inner_create_gesture_detector();
		m_glSurfaceView.setOnTouchListener(
				new View.OnTouchListener(){
					public boolean onTouch(View view, MotionEvent event) {
						// The detector only sees events when the exit button is enabled, the game
						// is ready and the user is not playing. Events it consumes are not
						// forwarded to native code. While mDetector is still null, before the
						// UI-thread runnable has run, such events are dropped entirely.
						if(nativeIsExitButtonEnabled() && isReady() && !nativeIsUserPlaying())
						{
							if (mDetector != null && mDetector.onTouchEvent(event) == false)
								nativeSendEvent(event.getAction(), 0, event.getX(), event.getY());
						}
						else
							nativeSendEvent(event.getAction(), 0, event.getX(), event.getY());
						// Claiming every event keeps this view receiving the rest of each gesture.
						return true;
					}
				}
		);
	}

	@Override
	protected void fillSoundsMap() {
		
	}

	@Override
	protected boolean inner_disable_ad_banner() {
		return true;
	}

	@Override
	protected boolean inner_disable_web_view() {
		return true;
	}
	
	@Override
	protected boolean inner_disable_scoreloop() {
		return true;
	}

	@Override
	public void openHTMLFile(String url, boolean isFile) {
	}

	private void inner_create_gesture_detector()
	{
		// Skips creation when the exit button is disabled or a detector already exists.
		if(nativeIsExitButtonEnabled() && mDetector == null)
		{
			// Views must be created and attached on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_FrameLayout = new FrameLayout(GameWearActivity.this);
			    	mDismissOverlay = new DismissOverlayView(GameWearActivity.this);
			        mDismissOverlay.showIntroIfNecessary();
			        // Create a new LayoutParams to MATCH_PARENT for both height and
			        // width of the DismissOverlayView:
			        FrameLayout.LayoutParams dismiss_layout = new FrameLayout.LayoutParams(
			                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			        // Add the DismissOverlayView to the FrameLayout:
			        m_FrameLayout.addView(mDismissOverlay, dismiss_layout);
			        // Adds the frame on top of the existing content so the dismiss overlay can
			        // cover the whole screen.
			        addContentView(m_FrameLayout, new ViewGroup.LayoutParams(
			                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			        // Long press shows the dismiss overlay when the user is not playing
			        mDetector = new GestureDetector(GameWearActivity.this, new GestureDetector.SimpleOnGestureListener() {
			            public void onLongPress(MotionEvent ev) {
			                // State is checked again at press time, since play may have started
			                // after the touch began.
			                if(isReady() && !nativeIsUserPlaying()){
			                	mDismissOverlay.show();
			                }
			            }
			        });
				}
			});
		}
	}
}
