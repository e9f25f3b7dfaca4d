/*
 * Viewer screen built on the photo viewer base activity, with an image model and a photo view.
 * Changes to the image set or to the current image mark the photo view dirty, reload the set and
 * tell every registered content listener. Navigation either goes through the photo view or moves
 * the model, and the current item and bitmap come from the model. The license is passed to both
 * the base class and the photo view.
 */
package com.lorvino.rawdroid;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.android.gallery3d.app.PhotoViewerActivity;
import com.android.gallery3d.data.ContentListener;
import com.android.gallery3d.data.MediaItem;
import com.lorvino.framework.LicenseStatus;

import java.util.WeakHashMap;

public class ImageViewActivity extends PhotoViewerActivity
{
    private final static String logTag = ImageViewActivity.class.getSimpleName();

    /**
     * Used as a weak set. The values are null, and a listener that is no longer referenced
     * elsewhere drops out of the map without a call to removeContentListener.
     */
    private WeakHashMap<ContentListener, Object> listeners = new WeakHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout id is set before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        layoutId = R.layout.viewer_layout;
        super.onCreate(savedInstanceState);
        initializeViewer();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onImageSetChanged()
    {
        // Both change hooks mark the view dirty before the refresh, so the listeners are told only
        // after the set has been reloaded.
        photoView.setDirty(true);
        refreshAll();
    }

    @Override
    protected void onImageChanged()
    {
        photoView.setDirty(true);
        refreshAll();
    }

    private void refreshAll()
    {
        updateImageSet();
        notifyListeners();
    }

    @Override
    public void onToggleControls()
    {
        toggleControls();
    }

    @Override
    public void onCurrentImageUpdated()
    {
        // The base update runs first; the metadata and the details panel are then read from the
        // model's current item.
        super.onCurrentImageUpdated();
        setMetadata(getCurrentItem().getMetadata());

        updateImageDetails();
    }

    @Override
    public void onImageSelected(MediaItem image)
    {
        displayImageInfo(image);
    }

    @Override
    public void onPhotoChanged(int index, Uri image)
    {
        super.onPhotoChanged(index, image);
        updateImageDetails();
    }

    @Override
    public void addContentListener(ContentListener listener)
    {
        listeners.put(listener, null);
    }

    @Override
    public void removeContentListener(ContentListener listener)
    {
        listeners.remove(listener);
    }

    public void notifyListeners()
    {
        for (ContentListener aViewer : listeners.keySet())
        {
            aViewer.onContentDirty();
        }
    }

    @Override
    public MediaItem getCurrentItem()
    {
        return model.getCurrentItem();
    }

    @Override
    public Bitmap getCurrentBitmap()
    {
        return model.getCurrentBitmap();
    }

    @Override
    public void goToNextImage()
    {
        photoView.goToNextPicture();
    }

    @Override
    public void goToPrevImage()
    {
        photoView.goToPrevPicture();
    }

    @Override
    public void goToFirstImage()
    {
        model.moveTo(0);
    }

    @Override
    protected void setLicense(LicenseStatus response)
    {
        super.setLicense(response);
        photoView.setLicense(response);

    }
}
