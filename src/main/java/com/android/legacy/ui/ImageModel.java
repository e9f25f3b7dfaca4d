package com.android.legacy.ui;

import android.graphics.BitmapRegionDecoder;

/**
 * The images a TileManager shows: three slots around the current image (0 previous, 1 current,
 * 2 next), the region decoder of the current one, and the moves to the next and previous image.
 */
public interface ImageModel {
	/**
	 * Region decoder of the current image, or null while there is none.
	 */
	BitmapRegionDecoder getRegionDecoder();

	/**
	 * Image data of the slot at offset (0 to 2), or null while it is not loaded.
	 */
	ImageData getImageData(int offset);

	/**
	 * Moves to the next image.
	 */
	void showNext();

	/**
	 * Moves to the previous image.
	 */
	void showPrevious();
}
