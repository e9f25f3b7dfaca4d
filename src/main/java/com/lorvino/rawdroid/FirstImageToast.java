package com.lorvino.rawdroid;

import android.widget.Toast;

/**
 * Lets ViewerImageCache.showPrevious() post the first-image toast to the UI thread.
 */
class FirstImageToast implements Runnable
{
    final ViewerImageCache owner;

    FirstImageToast(ViewerImageCache viewerImageCache)
    {
        this.owner = viewerImageCache;
    }

    @Override
    public void run()
    {
    	Toast.makeText(
                owner.viewer,
                R.string.firstImage,
                Toast.LENGTH_SHORT).show();
    }
}
