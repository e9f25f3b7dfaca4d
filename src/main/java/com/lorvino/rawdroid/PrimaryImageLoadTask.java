package com.lorvino.rawdroid;

import android.graphics.Bitmap;

class PrimaryImageLoadTask extends BitmapDecodeTask
{
    PrimaryImageLoadTask(LegacyViewerActivity a)
    {
        super(a);
        this.activity2 = a;
    }
    
    final LegacyViewerActivity activity2;
    
    @Override
    protected void onPostExecute(Bitmap result)
    {
        // super stores the bitmap in imageCache first, so onBitmapLoaded sees it cached.
        super.onPostExecute(result);
        activity2.onBitmapLoaded(result);
    }    
}
