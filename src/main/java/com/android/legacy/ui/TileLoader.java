package com.android.legacy.ui;

import android.graphics.Bitmap;

/**
 * An ImageLevel whose bitmap is loaded on demand. The content stays until it is invalidated;
 * the next update then replaces the old bitmap.
 */
abstract class TileLoader extends ImageLevel {
	private boolean contentValid;

	protected abstract Bitmap loadBitmap() throws TileLoadException;

	protected abstract void recycleBitmap(Bitmap bitmap);

	public boolean isContentValid(TileConsumer consumer) {
		return contentValid && bitmap != null;
	}

	public void updateContent(TileConsumer consumer) throws TileLoadException {
		if (isContentValid(consumer))
			return;
		recycle();
		bitmap = loadBitmap();
		contentValid = true;
	}

	public void invalidateContent() {
		contentValid = false;
	}

	void recycle() {
		contentValid = false;
		if (bitmap != null) {
			recycleBitmap(bitmap);
			bitmap = null;
		}
	}
}
