package com.android.gallery3d.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.android.gallery3d.app.PhotoDataAdapter;
import com.android.gallery3d.app.PhotoViewerActivity;
import com.lorvino.framework.LicenseStatus;
import com.lorvino.framework.Util;

/**
 * Shows the model's bitmap fitted to the view and centred. A horizontal fling moves to the next or
 * previous picture, a tap toggles the viewer's controls and a long press selects the image. Under
 * the demo licence the demo watermark is drawn over the middle of the picture.
 */
public class PhotoView extends View
{
	private final GestureDetector gestures;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private PhotoViewerActivity viewer;
	private PhotoDataAdapter model;
	private LicenseStatus license;

	/**
	 * Where the picture is drawn, and the watermark for that width; both are worked out again when
	 * the view is dirty.
	 */
	private final RectF picture = new RectF();
	private Bitmap watermark;
	private boolean dirty = true;

	public PhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureListener());
	}

	public void setModel(PhotoViewerActivity viewer, PhotoDataAdapter model)
	{
		this.viewer = viewer;
		this.model = model;
	}

	/**
	 * Marks the picture's place and watermark as out of date, to be worked out again and redrawn.
	 */
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
		if (dirty)
			invalidate();
	}

	public void setLicense(LicenseStatus license)
	{
		this.license = license;
		setDirty(true);
	}

	public boolean goToNextPicture()
	{
		return moveBy(1);
	}

	public boolean goToPrevPicture()
	{
		return moveBy(-1);
	}

	private boolean moveBy(int step)
	{
		int index = model.getCurrentIndex() + step;
		if (index < 0 || index >= model.size())
			return false;
		model.moveTo(index);
		setDirty(true);
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		setDirty(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Bitmap bitmap = model == null ? null : model.getCurrentBitmap();
		if (bitmap == null || bitmap.isRecycled())
			return;
		if (dirty)
			layoutPicture(bitmap);
		canvas.drawBitmap(bitmap, null, picture, paint);
		if (watermark != null)
			canvas.drawBitmap(watermark, picture.centerX() - watermark.getWidth() / 2f,
					picture.centerY() - watermark.getHeight() / 2f, paint);
	}

	private void layoutPicture(Bitmap bitmap)
	{
		dirty = false;
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		picture.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		watermark = license != LicenseStatus.pro && w >= 1
				? Util.getDemoWatermark(getContext(), Math.round(w)) : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			viewer.onToggleControls();
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			if (model.getCurrentItem() != null)
				viewer.onImageSelected(model.getCurrentItem());
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			if (Math.abs(velocityX) <= Math.abs(velocityY))
				return false;
			return velocityX < 0 ? goToNextPicture() : goToPrevPicture();
		}
	}
}
