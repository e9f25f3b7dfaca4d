/*
 * Keeps a three-slot bitmap window around the viewer's current image (slot 0 previous, 1 current,
 * 2 next) plus one region decoder for the current image. showNext and showPrevious move the index,
 * shift the slots and recycle whatever leaves the window. updateViewer then refreshes the details,
 * and preloadImages starts background decodes for the empty slots. Finished tasks store their
 * results through setBitmap and setRegionDecoder, which map the image index to a slot against the
 * current index, so results for images already passed are recycled.
 */
package com.lorvino.rawdroid;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import com.android.gallery3d.data.MediaItem;
import com.android.legacy.ui.ImageData;
import com.android.legacy.ui.ImageModel;
import com.lorvino.dcraw.LibRaw;

class ViewerImageCache implements ImageModel
{
	final LegacyViewerActivity viewer;
	/**
	 * Slot i holds image currentIndex - 1 + i; null means the image is not yet decoded or has been
	 * recycled.
	 */
	private Bitmap[] bitmaps;
	private BitmapRegionDecoder regionDecoder;

	ViewerImageCache(LegacyViewerActivity viewer)
	{
		this.viewer = viewer;
		this.bitmaps = new Bitmap[IMAGE_CACHE_SIZE];
	}

	@Override
	public BitmapRegionDecoder getRegionDecoder()
	{
		return regionDecoder;
	}

	public boolean hasRecycledBitmap()
	{
		for (Bitmap b : bitmaps)
		{
			if (b != null)
			{
				if (b.isRecycled())
				{
					return true;
				}
			}
		}
		return false;
	}

	public void recycleCurrent()
	{
		if (bitmaps[1] != null)
		{
			bitmaps[1].recycle();
			bitmaps[1] = null;
		}
	}

	public void recycleNextPage()
	{
		if (bitmaps[2] != null)
		{
			bitmaps[2].recycle();
			bitmaps[2] = null;
		}
	}

	public void recyclePreviousPage()
	{
		if (bitmaps[0] != null)
		{
			bitmaps[0].recycle();
			bitmaps[0] = null;
		}
	}

	public void recycleAll()
	{
		recyclePreviousPage();
		recycleCurrent();
		recycleNextPage();
	}

	public void reset()
	{
		recycleAll();
		// The decoder belongs to the image shown before as well.
		if (regionDecoder != null)
		{
			regionDecoder.recycle();
			regionDecoder = null;
		}
		updateViewer();
	}

	@Override
	public ImageData getImageData(int offset)
	{
		Bitmap currentBitmap = bitmaps[offset];
		if (currentBitmap == null)
			return null;

		int width, height;

		// The current image with a decoder reports its full-resolution size, and other images
		// report the bitmap fitted into the display. For example, a 1000x500 bitmap on a 1920x1080
		// display takes scale min(1.92, 2.16) = 1.92, which gives 1920x960.
		if (offset == 1 && regionDecoder != null)
		{
			width = regionDecoder.getWidth();
			height = regionDecoder.getHeight();
		}
		else
		{
			float scale = Math.min((float) LegacyViewerActivity.displayWidth / currentBitmap.getWidth(), (float) LegacyViewerActivity.displayHeight
					/ currentBitmap.getHeight());
			width = Math.round(scale * currentBitmap.getWidth());
			height = Math.round(scale * currentBitmap.getHeight());
		}
		return new ImageData(width, height, currentBitmap);
	}

	@Override
	public void showNext()
	{
		// At the last item only a toast is posted, and nothing shifts.
		if (viewer.currentIndex >= viewer.mediaItems.size() - 1)
		{
			viewer.runOnUiThread(new LastImageToast(this));
			return;
		}

		viewer.incrementIndex();

		// The old previous bitmap leaves the window, current and next move down, and slot 2 stays
		// empty until preloadImages refills it.
		if (bitmaps[0] != null)
		{
			bitmaps[0].recycle();
			bitmaps[0] = null;
		}

		bitmaps[0] = bitmaps[1];
		bitmaps[1] = bitmaps[2];
		bitmaps[2] = null;

		// The decoder belonged to the image just left, so it is dropped here and rebuilt for the
		// new current image.
		if (regionDecoder != null)
		{
			regionDecoder.recycle();
			regionDecoder = null;
		}

		updateViewer();
	}

	@Override
	public void showPrevious()
	{
		if (viewer.currentIndex == 0)
		{
			viewer.runOnUiThread(new FirstImageToast(this));
			return;
		}

		viewer.decrementIndex();

		// Mirror of showNext(): the old next is recycled, slots shift right, and slot 0 waits for
		// preloading.
		if (bitmaps[2] != null)
		{
			bitmaps[2].recycle();
			bitmaps[2] = null;
		}

		bitmaps[2] = bitmaps[1];
		bitmaps[1] = bitmaps[0];
		bitmaps[0] = null;

		if (regionDecoder != null)
		{
			regionDecoder.recycle();
			regionDecoder = null;
		}

		updateViewer();

	}

	public void reloadCurrent()
	{
		// Decodes the current image and its neighbours again (updateImageSet keeps the index
		// within the set).
		reset();
	}

	public void setBitmap(int index, Bitmap bitmap)
	{
		// Maps the image index to a slot against the current index at this moment. With
		// currentIndex 5, index 6 gives slot 2, while index 8 gives 4, which is out of range, so
		// that bitmap is recycled.
		int which = index - viewer.currentIndex + 1;

		if (bitmap == null)
		{
			return;
		}

		if (which >= 0 && which <= 2)
		{
			bitmaps[which] = bitmap;
			viewer.tileManager.notifyScreenNailInvalidated(which);
		}
		else
		{
			bitmap.recycle();
		}
	}

	public void setRegionDecoder(int index, BitmapRegionDecoder decoder)
	{
		int which = index - viewer.currentIndex + 1;

		if (decoder == null)
			return;
		
		// Only a decoder for the image shown now is kept, and one that finishes after the user has
		// moved on is recycled.
		if (which != 1)
		{
			decoder.recycle();
		}
		else
		{
			regionDecoder = decoder;
			viewer.tileManager.notifyRegionDecoderAvailable();
			viewer.tileManager.notifyScreenNailInvalidated(1);
		}
	}

	public void updateViewer()
	{
		MediaItem current = viewer.getCurrentItem();
		// No item: the viewer is finishing.
		if (current == null)
			return;
		viewer.updateImageDetails(current.getMetadata());
		viewer.updateViews();
		preloadImages();
	}

	public void preloadImages()
	{
		// A current bitmap that is still cached is passed to onBitmapLoaded at once instead of
		// being decoded again.
		if (bitmaps[1] == null)
		{
			MediaItem curChild = viewer.getCurrentItem();
			if (curChild != null)
			{
				PrimaryImageLoadTask imageLoadTask = new PrimaryImageLoadTask(viewer);
				imageLoadTask
						.executeOnExecutor(LibRaw.THREAD_POOL, viewer.currentIndex, curChild);
			}
		}
		else
		{
			viewer.onBitmapLoaded(bitmaps[1]);
		}

		// Neighbour slots are filled only when such an image exists, so no decode runs past either
		// end of the list.
		if (bitmaps[2] == null && viewer.currentIndex < viewer.mediaItems.size() - 1)
		{
			MediaItem nextChild = viewer.mediaItems.get(viewer.currentIndex + 1);
			if (nextChild != null)
			{
				BitmapDecodeTask imageLoadTask = new BitmapDecodeTask(viewer);
				imageLoadTask.executeOnExecutor(LibRaw.THREAD_POOL, viewer.currentIndex + 1, nextChild);
			}
		}

		if (bitmaps[0] == null && viewer.currentIndex > 0)
		{
			MediaItem previousChild = viewer.mediaItems.get(viewer.currentIndex - 1);
			if (previousChild != null)
			{
				BitmapDecodeTask imageLoadTask = new BitmapDecodeTask(viewer);
				imageLoadTask.executeOnExecutor(LibRaw.THREAD_POOL, viewer.currentIndex - 1, previousChild);
			}
		}

		if (regionDecoder == null)
		{
			MediaItem curChild = viewer.getCurrentItem();
			if (curChild != null)
			{
				RegionDecoderTask regionDecoderTask = new RegionDecoderTask(viewer);
				regionDecoderTask.executeOnExecutor(LibRaw.THREAD_POOL, viewer.currentIndex, curChild);
			}
		}
	}

	private static final int IMAGE_CACHE_SIZE = 3;
}
