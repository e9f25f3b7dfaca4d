package com.android.legacy.ui;

/**
 * What the views ask of the root: a new frame, and idle time for tile loading.
 */
public interface TileState {
	void requestRender();

	void addTileUpdateListener(TileUpdateListener listener);
}
