/*
 * Image viewer that draws through a GL root view. A tile manager reads its images from a viewer
 * image cache and sits inside a layout pane. Navigation and reloads go through the cache, while
 * currentIndex selects the item from mediaItems. Resume and pause forward to the GL view and the
 * tile manager, and pause runs under the render-thread lock. getCurrentItem deals with an index
 * that is out of range.
 */
package com.lorvino.rawdroid;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.android.gallery3d.data.MediaItem;
import com.android.legacy.ui.GLRootView;
import com.android.legacy.ui.GLView;
import com.android.legacy.ui.TileManager;
import com.lorvino.framework.ImageActionTask;
import com.lorvino.framework.ViewerActivity;

public class LegacyViewerActivity extends ViewerActivity
{
    private final static String logTag = LegacyViewerActivity.class.getSimpleName();

    TileManager tileManager;
    GLRootView glRootView;
    /**
     * The cache is built with this activity and acts as the tile manager's model.
     */
    final ViewerImageCache imageCache = new ViewerImageCache(this);
    private GLView contentPane = new ViewerLayoutHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legacy_layout);

        //Set the toolbar as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.viewerToolbar);
        setSupportActionBar(toolbar);

        initializeViewer();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        // The tile manager is wired to the cache and to this viewer and added to the pane before
        // the cache's first updateViewer call.
        tileManager = new TileManager(this);
        tileManager.setModel(imageCache);
        tileManager.setViewer(this);
        contentPane.addComponent(tileManager);
        imageCache.updateViewer();
    }

    @Override
    protected void findViews()
    {
        super.findViews();

        // Get the GLRootView
        glRootView = (GLRootView) findViewById(R.id.gl_root_view);
    }

    @Override
    protected void setControlsVisible(boolean show)
    {
        tileManager.setControlsVisible(show);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        glRootView.onResume();
        glRootView.setContentPane(contentPane);

        // If any cached bitmap was recycled while paused, the whole cache is recycled and rebuilt
        // before the tiles resume.
        if (imageCache.hasRecycledBitmap())
        {
            imageCache.recycleAll();
            imageCache.updateViewer();
        }
        tileManager.resume();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        glRootView.onPause();
        // The tile manager is paused while the render thread is locked, and the finally block
        // releases the lock even if pause throws.
        glRootView.lockRenderThread();
        try
        {
            tileManager.pause();
        }
        finally
        {
            glRootView.unlockRenderThread();
        }
    }

    public void runCurrentAction()
    {
        // The range check here stops the action quietly, without the warning toast that
        // getCurrentItem would show.
        if (currentIndex < 0 || currentIndex >= mediaItems.size())
            return;

        MediaItem current = getCurrentItem();
        if(current != null)
        {
            new ImageActionTask(this).start(new MediaItem[]{current});
        }
    }

    @Override
    public MediaItem getCurrentItem()
    {
        // On an out-of-range index the user is warned, and with items present the index is reset
        // to the first one; with none the viewer finishes and there is no item.
        if (currentIndex < 0 || currentIndex >= mediaItems.size())
        {
            Toast.makeText(this, "Error 2x01: Failed to load requested image.  If this continues please email details leading to this bug!", Toast.LENGTH_LONG).show();
            // For example, with 4 items and currentIndex 4, the index is reset to 0 and item 0 is
            // returned.
            if (mediaItems.size() == 0)
            {
                finish();
                return null;
            }
            else
                currentIndex = 0;
        }
        return mediaItems.get(currentIndex);
    }

    @Override
    public Bitmap getCurrentBitmap()
    {
        // This viewer never supplies a current bitmap.
        return null;
    }

    @Override
    protected void onImageSetChanged()
    {
        updateImageSet();
        // An empty set closes the viewer, and reloadCurrent is still called afterwards.
        if(mediaItems.size() == 0)
            this.onBackPressed();

        reloadCurrent();
    }

    @Override
    protected void onImageChanged()
    {
        updateImageSet();
        imageCache.reset();
    }

    public void moveToPrevious()
    {
        // Both moves change the index with no bounds check; getCurrentItem later resets an index
        // that is out of range.
        currentIndex--;
    }

    public void moveToNext()
    {
        currentIndex++;
    }

    @Override
    public void goToPrevImage()
    {
        imageCache.showPrevious();
    }

    @Override
    public void goToFirstImage()
    {
        currentIndex = 0;
        imageCache.reset();
    }

    public void reloadCurrent()
    {
        imageCache.reloadCurrent();
    }

    @Override
    public void goToNextImage()
    {
        imageCache.showNext();
    }
}
