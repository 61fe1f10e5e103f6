/*
 * Hosts the native game engine. It loads the engine libraries, lays a full-screen splash image
 * over a GL surface, and starts a background thread that copies the game data out of the assets.
 * When the copy finishes, that thread hands the data and writable paths to nativeInit. The UI
 * thread then hides the splash and marks the activity ready. Frames are painted through drawFrame,
 * which defers to the engine, while subclasses supply sounds, feature switches and HTML display.
 */
package com.selnedor.game.shared;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnedor.game.GameDataManager;
import com.selnedor.game.GameRenderer;
import com.selnedor.game.IFilesExtractionObserver;
import com.selnedor.game.IFramePainter;
import com.selnedor.game.util.DownloadFileManager;
import com.selnedor.game.util.StorageHelper;

import java.io.File;

/*
 * Base activity of the game: it loads the native engine, paints each frame through it on a GL surface,
 * shows the splash while the zipped game data is extracted from the APK assets, and then hands
 * the data paths to the engine.
 */
public abstract class GameActivityBase extends Activity implements IFramePainter, IFilesExtractionObserver {

	// resource ids, set by the application
	public static int R_DEFAULT_2X = 0;
	public static int R_ICON = 0;
	public static int R_NOTIFICATION_ICON = 0;
	public static int R_APP_BILLING_NOT_SUPPORTED_MESSAGE = 0;
	public static int R_APP_BILLING_NOT_SUPPORTED_TITLE = 0;
	public static int R_APP_DATA_PATH = 0;
	public static int R_APP_FLURRY_ID = 0;
	public static int R_APP_GOOGLE_ADS_ID = 0;
	public static int R_APP_NAME = 0;
	public static int R_APP_RESTORING_TRANSACTIONS = 0;
	public static int R_APP_SOUNDS_PATH = 0;
	public static int R_APP_CANNOT_CONNECT_TITLE = 0;
	public static int R_APP_CANNOT_CONNECT_MESSAGE = 0;
	public static int R_APP_LEARN_MORE = 0;
	public static int R_APP_HELP_URL = 0;
	public static int R_APP_CHARTBOOST_ID = 0;
	public static int R_APP_CHARTBOOST_SIGNATURE = 0;

	// room the extracted game data needs on a storage
	private static final long GAME_DATA_NECESSARY_SPACE = 50 * 1024 * 1024;

	static {
		// The optional libraries are loaded ahead of spookygame, which is loaded in every case.
		if (RuntimeConfiguration.USE_GNUSTL_SHARED) {
			System.loadLibrary("gnustl_shared");
		}
		if (RuntimeConfiguration.USE_CRYSTAX) {
			System.loadLibrary("crystax");
		}
		if (RuntimeConfiguration.USE_ODE) {
			System.loadLibrary("ode");
		}
		System.loadLibrary("spookygame");
	}

	protected GLSurfaceView m_glSurfaceView = null;
	private ImageView m_splashView = null;
	private DownloadFileManager m_downloadFileManager = null;
	private String m_gameDataPath = null;
	private String m_writablePath = null;
	private int m_extractedFilesCount = 0;
	/**
	 * Declared volatile so that the flag set on the UI thread is seen by other threads that poll
	 * isReady.
	 */
	private volatile boolean m_isReady = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_glSurfaceView = new GLSurfaceView(this);
		m_glSurfaceView.setRenderer(new GameRenderer(this, this));
		setContentView(m_glSurfaceView);

		m_splashView = new ImageView(this);
		m_splashView.setImageResource(R_DEFAULT_2X);
		// Added after setContentView, so the splash covers the GL surface until extraction is
		// done.
		addContentView(m_splashView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		fillSoundsMap();

		m_downloadFileManager = new DownloadFileManager(this);

		m_writablePath = getFilesDir().getAbsolutePath();
		String storage_path = new StorageHelper(this, GAME_DATA_NECESSARY_SPACE).getPathOnStorage();
		// When StorageHelper gives no path, the data goes under the internal files folder, giving
		// filesDir followed by the separator and the data folder name.
		if (storage_path == null) {
			storage_path = m_writablePath;
		}
		m_gameDataPath = storage_path + File.separator + getString(R_APP_DATA_PATH);

		// Extraction runs off the UI thread, so onCreate returns while the splash is showing.
		new Thread(new Runnable() {
			public void run() {
				extractGameData();
			}
		}).start();
	}

	private void extractGameData() {
		// Stays empty if the package lookup fails, and extraction still proceeds with that empty
		// value.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("GameActivityBase", "Error: " + e.getMessage());
		}
		new GameDataManager(this, version, getAssets()).copyAssetsToInternalStorage(m_gameDataPath, getString(R_APP_DATA_PATH));
		// The count is raised only by onFileExtracted, so it reports however many callbacks
		// arrived during the copy above.
		Log.i("GameActivityBase", m_extractedFilesCount + " files extracted to " + m_gameDataPath);

		// Called only after the copy returns, so the engine is initialised with the data already
		// on disk.
		nativeInit(m_gameDataPath, m_writablePath);

		// Views may only be changed on the UI thread, so hiding the splash and calling
		// onSplashHidden are posted there.
		runOnUiThread(new Runnable() {
			public void run() {
				m_splashView.setVisibility(View.GONE);
				onSplashHidden();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView must be told of pause and resume so that it stops and restarts its render
		// thread.
		m_glSurfaceView.onResume();
		m_downloadFileManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_glSurfaceView.onPause();
		m_downloadFileManager.onPause();
	}

	public void onFileExtracted() {
		m_extractedFilesCount++;
	}

	public boolean drawFrame() {
		return nativeDrawFrame();
	}

	/**
	 * Subclasses that override this must call super, or isReady never becomes true.
	 */
	protected void onSplashHidden() {
		m_isReady = true;
	}

	public boolean isReady() {
		return m_isReady;
	}

	public String getGameDataPath() {
		return m_gameDataPath;
	}

	public String getWritablePath() {
		return m_writablePath;
	}

	public void runOnGlSurface(Runnable runnable) {
		// queueEvent runs the runnable on the GL render thread rather than on the caller's thread.
		m_glSurfaceView.queueEvent(runnable);
	}

	// analytics (Flurry) is not rebuilt: the event and its key/value pairs go to the log
	public void logAnalyticsEvent(String event_name, String... params) {
		StringBuilder event = new StringBuilder(event_name);
		// Parameters are read as key/value pairs, and an odd trailing key is dropped; for example,
		// ("win", "level", "3", "time") logs "win level=3".
		for (int i = 0; i + 1 < params.length; i += 2) {
			event.append(' ').append(params[i]).append('=').append(params[i + 1]);
		}
		Log.i("Analytics", event.toString());
	}

	protected abstract void fillSoundsMap();

	protected abstract boolean inner_disable_ad_banner();

	protected abstract boolean inner_disable_web_view();

	protected abstract boolean inner_disable_scoreloop();

	public abstract void openHTMLFile(String url, boolean isFile);

	public abstract boolean isRunningOnWearDevice();

	protected native boolean nativeIsExitButtonEnabled();

	protected native boolean nativeIsUserPlaying();

	protected native void nativeSendEvent(int action, int pointer_id, float x, float y);

	private native boolean nativeDrawFrame();

	private native void nativeInit(String game_data_path, String writable_path);
}
