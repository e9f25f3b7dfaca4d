package com.lorvino.rawdroid;

import com.android.legacy.ui.e;
import com.android.legacy.ui.n;

class ViewerLayoutHandler extends n
{
	ViewerLayoutHandler(LegacyViewerActivity activity)
	{
		super();
		this.activity = activity;
	}

	final LegacyViewerActivity activity;

	@Override
	protected void b(e tileConsumer)
	{
		tileConsumer.a();
	}

	/**
	 * Resizes the image view to the new layout bounds
	 */
	@Override
	protected void a(boolean changed, int left, int top, int right, int bottom)
	{
		// Does nothing before imageView exists. Bounds become relative: left 10 and right 730 give
		// width 720.
		if (activity.imageView != null)
			activity.imageView.a(0, 0, right - left, bottom - top);
	}
}
