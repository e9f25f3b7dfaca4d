package com.android.legacy.ui;

import android.graphics.Bitmap;

/**
 * A bitmap that a TileConsumer can draw: a preview, or the content of a tile.
 */
public class ImageLevel {
	protected Bitmap bitmap;

	protected ImageLevel() {
	}

	public ImageLevel(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	Bitmap getBitmap() {
		return bitmap;
	}
}
