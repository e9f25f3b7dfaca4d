package com.android.legacy.ui;

import android.graphics.Bitmap;

/**
 * One image of the model: the size it is shown at (the full size when a region decoder serves
 * it) and its preview bitmap.
 */
public class ImageData {
	public final int width;
	public final int height;
	public final ImageLevel image;

	public ImageData(int width, int height, Bitmap bitmap) {
		this.width = width;
		this.height = height;
		this.image = new ImageLevel(bitmap);
	}
}
