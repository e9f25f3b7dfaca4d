package com.lorvino.rawdroid;

import android.graphics.Bitmap;

import com.android.gallery3d.d.i;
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
    protected Bitmap doInBackground(Object[] params)
    {
        return decodeBitmap(params);
    }

    /**
     * Params are the page index, then an i item. Decoding is scaled to the display size; null
     * bytes give null, which setBitmap ignores.
     */
    protected Bitmap decodeBitmap(Object... list)
    {
        page = (Integer) list[0];
        byte[] result = ((i) list[1]).o();
        if (result == null)
        {
            return null;
        }
        else
        {
            Bitmap bitmap = Util.decodeScaledBitmap(result, LegacyViewerActivity.displayWidth, LegacyViewerActivity.displayHeight, true);
            return bitmap;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
		// The store runs between renderLock.a() and renderLock.b().
		activity.renderLock.a();
		activity.imageCache.setBitmap(page, result);
		activity.renderLock.b();
    }
}
