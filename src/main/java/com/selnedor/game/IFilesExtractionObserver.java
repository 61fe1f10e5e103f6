package com.selnedor.game;

/*
 * Generic interface for the files extraction engine to be able to inform a consumer that a file has been extracted
 */
public interface IFilesExtractionObserver {
	/**
	 * Called once per file written from an archive, on the thread doing the copy.
	 */
	void onFileExtracted();
}
