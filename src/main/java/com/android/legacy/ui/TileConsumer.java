package com.android.legacy.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws ImageLevels on the Canvas of the frame that GLRootView is drawing.
 */
public class TileConsumer {
	Canvas canvas;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect sourceRect = new Rect();

	/**
	 * Draws the source part of the image (in its bitmap's pixels) into target.
	 */
	public void drawImage(ImageLevel image, RectF source, RectF target) {
		Bitmap bitmap = image.getBitmap();
		if (canvas == null || bitmap == null || bitmap.isRecycled())
			return;
		source.round(sourceRect);
		canvas.drawBitmap(bitmap, sourceRect, target, paint);
	}

	public void clearBuffer() {
		if (canvas != null)
			canvas.drawColor(Color.BLACK);
	}
}
