/*
 * Decodes the current image as BitmapDecodeTask does and, after the cache store, also passes the
 * bitmap, which may be null, to activity.onBitmapLoaded.
 */
package com.lorvino.rawdroid;

import android.graphics.Bitmap;

class PrimaryImageLoadTask extends BitmapDecodeTask
{
    PrimaryImageLoadTask(LegacyViewerActivity activity)
    {
        super(activity);
    }
    
    @Override
    protected void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        activity.onBitmapLoaded(result);
    }    
}
