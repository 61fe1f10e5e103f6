package com.selnedor.game;

/*
 * An interface for classes that draw frames in the renderer thread.
 */
public interface IFramePainter {
	/**
	 * GameRenderer calls this once per frame on the GL thread and ignores the returned value.
	 */
	boolean drawFrame();
}
