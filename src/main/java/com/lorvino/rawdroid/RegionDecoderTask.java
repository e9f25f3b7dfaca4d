package com.lorvino.rawdroid;

import android.graphics.BitmapRegionDecoder;

import com.android.gallery3d.d.i;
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
    protected BitmapRegionDecoder doInBackground(Object[] params)
    {
        return decodeRegion(params);
    }

    /**
     * Params are the image index, then an i item. Null bytes or an IOException yield a null
     * decoder, which setRegionDecoder ignores.
     */
    protected BitmapRegionDecoder decodeRegion(Object... list)
    {
        // Kept in a field because onPostExecute needs the index to place the result.
        index = (Integer) list[0];
        byte[] result = ((i) list[1]).o();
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
		// The store runs between renderLock.a() and renderLock.b().
		activity.renderLock.a();
		activity.imageCache.setRegionDecoder(index, result);
		activity.renderLock.b();
    }
}
