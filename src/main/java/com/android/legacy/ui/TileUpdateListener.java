package com.android.legacy.ui;

/**
 * Work that GLRootView runs while the UI thread is idle.
 */
public interface TileUpdateListener {
	/**
	 * Does a part of the work; true when more remains.
	 */
	boolean updateTiles(TileState state, TileConsumer consumer) throws TileLoadException;
}
