package com.android.gallery3d.app;

import android.graphics.Bitmap;
import android.net.Uri;

import com.android.gallery3d.data.ContentListener;
import com.android.gallery3d.data.MediaItem;
import com.lorvino.framework.BackgroundTask;
import com.lorvino.framework.Util;
import com.lorvino.framework.ViewerActivity;

/**
 * The new viewer's model: the viewer's current item and its bitmap, decoded in the background to
 * fit the display. It listens to the viewer's content while resumed, and reloads when told the
 * content is dirty.
 */
public class PhotoDataAdapter implements ContentListener
{
	private final PhotoViewerActivity viewer;
	private Bitmap bitmap;
	private LoadTask task;

	public PhotoDataAdapter(PhotoViewerActivity viewer)
	{
		this.viewer = viewer;
	}

	public void resume()
	{
		viewer.addContentListener(this);
		reload();
	}

	public void pause()
	{
		viewer.removeContentListener(this);
		if (task != null)
			task.cancel(false);
		task = null;
	}

	@Override
	public void onContentDirty()
	{
		reload();
	}

	public int getCurrentIndex()
	{
		return viewer.currentIndex;
	}

	public int size()
	{
		return viewer.mediaItems.size();
	}

	/**
	 * Null when the set holds no item at the current index.
	 */
	public MediaItem getCurrentItem()
	{
		int index = viewer.currentIndex;
		return index >= 0 && index < size() ? viewer.mediaItems.get(index) : null;
	}

	/**
	 * Null until the current item has been decoded.
	 */
	public Bitmap getCurrentBitmap()
	{
		return bitmap;
	}

	/**
	 * Makes the item at index current (the viewer is told at once) and loads its bitmap.
	 */
	public void moveTo(int index)
	{
		if (index < 0 || index >= size())
			return;
		viewer.onPhotoChanged(index, Uri.fromFile(viewer.mediaItems.get(index).getFile()));
		reload();
	}

	/**
	 * Decodes the current item again, dropping any load still running.
	 */
	private void reload()
	{
		if (task != null)
			task.cancel(false);
		bitmap = null;
		MediaItem item = getCurrentItem();
		if (item == null)
		{
			task = null;
			return;
		}
		task = new LoadTask();
		task.execute(item);
	}

	private class LoadTask extends BackgroundTask<MediaItem, Void, Bitmap>
	{
		@Override
		protected Bitmap doInBackground(MediaItem... items)
		{
			byte[] bytes = items[0].getImageBytes();
			if (bytes == null)
				return null;
			return Util.decodeScaledBitmap(bytes, ViewerActivity.displayWidth, ViewerActivity.displayHeight, true);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			if (task != this)
				return;
			task = null;
			bitmap = result;
			viewer.onBitmapLoaded(result);
			viewer.onCurrentImageUpdated();
		}
	}
}
