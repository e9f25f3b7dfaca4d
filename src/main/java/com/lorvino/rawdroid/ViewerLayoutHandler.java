package com.lorvino.rawdroid;

import com.android.legacy.ui.GLView;
import com.android.legacy.ui.TileConsumer;

class ViewerLayoutHandler extends GLView
{
	ViewerLayoutHandler(LegacyViewerActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LegacyViewerActivity activity;

	@Override
	protected void render(TileConsumer tileConsumer)
	{
		tileConsumer.clearBuffer();
	}

	/**
	 * Resizes the image view to the new layout bounds
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// Does nothing before tileManager exists. Bounds become relative: left 10 and right 730 give
		// width 720.
		if (activity.tileManager != null)
			activity.tileManager.layout(0, 0, right - left, bottom - top);
	}
}
