package com.selnedor.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * Generic renderer class:
 * This is an OpenGL renderer that delegates painting of each frame to an IFramePainter
 * and keeps track of the current surface size.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

	private Activity m_activity = null;

	private int m_ProgressWidth = 0;
	private int m_ProgressHeight = 0;

	private int m_width = 0;
	private int m_height = 0;
	private final IFramePainter m_painter;
	
	private long m_startTime = 0;	

	public GameRenderer(Activity activity, IFramePainter painter) {
		m_activity = activity;
		m_painter = painter;
	}

	/**
	 * Runs on the GL thread for every frame, and the painter's result is ignored.
	 */
	public void onDrawFrame( GL10 gl ) {
		m_painter.drawFrame();
	}
	
	public void step() {
	}

	/**
	 * The stored size is what getWidth and getHeight return, and both stay 0 until the first
	 * surface change.
	 */
	public void onSurfaceChanged( GL10 gl, int width, int height ) {
		m_width = width;
		m_height = height;
	}

	public void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		m_startTime = SystemClock.uptimeMillis();
	}
	
	public int getWidth() {
		return m_width;
	}
	
	public int getHeight() {
		return m_height;
	}	
	
}
