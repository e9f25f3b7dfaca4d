package com.lorvino.rawdroid;

import android.graphics.BitmapRegionDecoder;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.framework.BackgroundTask;

import java.io.IOException;

/**
 * Threaded background regiondecoder
 */
class RegionDecoderTask extends BackgroundTask<Object, Void, BitmapRegionDecoder>
{
    RegionDecoderTask(LegacyViewerActivity activity)
    {
        this.activity = activity;
    }

    final LegacyViewerActivity activity;
    int index;

    @Override
    protected BitmapRegionDecoder doInBackground(Object... params)
    {
        return decodeRegion(params);
    }

    /**
     * Params are the image index, then a MediaItem. Null bytes or an IOException yield a null
     * decoder, which setRegionDecoder ignores.
     */
    protected BitmapRegionDecoder decodeRegion(Object... list)
    {
        // Kept in a field because onPostExecute needs the index to place the result.
        index = (Integer) list[0];
        byte[] result = ((MediaItem) list[1]).getImageBytes();
        BitmapRegionDecoder regionDecoder = null;
        if (result != null)
        {
            try
            {
                regionDecoder = BitmapRegionDecoder.newInstance(result, 0, result.length, false);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return regionDecoder;
    }

    @Override
    protected void onPostExecute(BitmapRegionDecoder result)
    {
		// The store runs between lockRenderThread() and unlockRenderThread().
		activity.glRootView.lockRenderThread();
		activity.imageCache.setRegionDecoder(index, result);
		activity.glRootView.unlockRenderThread();
    }
}
