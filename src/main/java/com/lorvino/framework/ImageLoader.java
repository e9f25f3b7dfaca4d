package com.lorvino.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.dcraw.LibRaw;
import com.lorvino.widget.LoadingImageView;

/**
 * Loads the gallery's thumbnails on LibRaw's thread pool, scaled to fit the image size.
 */
public class ImageLoader
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile int imageSize;

	public ImageLoader(int imageSize)
	{
		this.imageSize = imageSize;
	}

	/**
	 * Thumbnails are scaled to fit size x size pixels.
	 */
	public void setImageSize(int size)
	{
		imageSize = size;
	}

	/**
	 * Shows the item's thumbnail in view once loaded, if the view still shows that item then.
	 */
	public void loadImage(MediaItem item, LoadingImageView view)
	{
		view.setItem(item);
		view.setImageBitmap(null);
		LibRaw.THREAD_POOL.execute(new ThumbnailLoad(item, view, imageSize));
	}

	private class ThumbnailLoad implements Runnable
	{
		final MediaItem item;
		final LoadingImageView view;
		final int size;

		ThumbnailLoad(MediaItem item, LoadingImageView view, int size)
		{
			this.item = item;
			this.view = view;
			this.size = size;
		}

		@Override
		public void run()
		{
			byte[] bytes = item.getImageBytes();
			final Bitmap thumb = bytes == null ? null : Util.decodeScaledBitmap(bytes, size, size, true);
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (view.getItem() == item)
						view.setImageBitmap(thumb);
				}
			});
		}
	}
}
