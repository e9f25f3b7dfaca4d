package com.lorvino.rawdroid;

import android.widget.Toast;

/**
 * Lets ViewerImageCache.showNext() post the last-image toast to the UI thread.
 */
class LastImageToast implements Runnable
{
    final ViewerImageCache owner;

    LastImageToast(ViewerImageCache viewerImageCache)
    {
        this.owner = viewerImageCache;
    }

    @Override
    public void run()
    {
    	Toast.makeText(
                owner.viewer,
                R.string.lastImage,
                Toast.LENGTH_SHORT).show();
    }
}
