package com.selnedor.game;

/*
 * Generic interface for a pluggable reaction to the screen turning off
 */
public interface IScreenOffReaction {
	void onScreenOff();
}
