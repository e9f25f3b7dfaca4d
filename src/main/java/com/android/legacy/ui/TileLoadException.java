package com.android.legacy.ui;

/**
 * A tile could not be loaded, as when the region decoder is gone.
 */
public class TileLoadException extends Exception {
	public TileLoadException(Tile tile) {
		super("Tile " + tile.tileX + "," + tile.tileY + " at level " + tile.level + " could not be loaded");
	}
}
