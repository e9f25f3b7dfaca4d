package com.lorvino.rawdroid;

import android.graphics.Bitmap;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.framework.BackgroundTask;
import com.lorvino.framework.Util;

class BitmapDecodeTask extends BackgroundTask<Object, Void, Bitmap>
{
    BitmapDecodeTask(LegacyViewerActivity activity)
    {
        this.activity = activity;
    }

    final LegacyViewerActivity activity;
    int page;

    @Override
    protected Bitmap doInBackground(Object... params)
    {
        return decodeBitmap(params);
    }

    /**
     * Params are the page index, then a MediaItem. Decoding is scaled to the display size; null
     * bytes give null, which setBitmap ignores.
     */
    protected Bitmap decodeBitmap(Object... list)
    {
        page = (Integer) list[0];
        byte[] result = ((MediaItem) list[1]).getImageBytes();
        if (result == null)
        {
            return null;
        }
        else
        {
            return Util.decodeScaledBitmap(result, LegacyViewerActivity.displayWidth, LegacyViewerActivity.displayHeight, true);
        }
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
		// The store runs between lockRenderThread() and unlockRenderThread().
		activity.glRootView.lockRenderThread();
		activity.imageCache.setBitmap(page, result);
		activity.glRootView.unlockRenderThread();
    }
}
