package com.lorvino.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.dcraw.LibRaw;
import com.lorvino.widget.LoadingImageView;

/**
 * Loads the gallery's thumbnails on LibRaw's thread pool, scaled to fit the image size, and keeps
 * the recent ones in memory.
 */
public class ImageLoader
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Thumbnails by file path, up to an eighth of the heap.
	 */
	private final LruCache<String, Bitmap> cache =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE))
	{
		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			return value.getByteCount();
		}
	};
	private volatile int imageSize;

	public ImageLoader(int imageSize)
	{
		this.imageSize = imageSize;
	}

	/**
	 * Thumbnails are scaled to fit size x size pixels; a new size drops those kept.
	 */
	public void setImageSize(int size)
	{
		if (size != imageSize)
		{
			imageSize = size;
			cache.evictAll();
		}
	}

	/**
	 * Drops every kept thumbnail, so the next loads read the files again.
	 */
	public void clearCache()
	{
		cache.evictAll();
	}

	/**
	 * Shows the item's thumbnail in view: at once when it is kept, else once loaded, if the view
	 * still shows that item then.
	 */
	public void loadImage(MediaItem item, LoadingImageView view)
	{
		view.setItem(item);
		Bitmap thumb = cache.get(item.getFile().getPath());
		view.setImageBitmap(thumb);
		if (thumb == null)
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
					if (thumb != null && size == imageSize)
						cache.put(item.getFile().getPath(), thumb);
					if (view.getItem() == item)
						view.setImageBitmap(thumb);
				}
			});
		}
	}
}
