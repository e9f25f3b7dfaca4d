package com.android.gallery3d.app;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.android.gallery3d.data.ContentListener;
import com.android.gallery3d.data.MediaItem;
import com.android.gallery3d.ui.PhotoView;
import com.lorvino.framework.ViewerActivity;
import com.lorvino.rawdroid.R;

/**
 * Viewer that shows the current image in a PhotoView, fed by a PhotoDataAdapter. Subclasses set
 * layoutId before onCreate and keep the model's content listeners.
 */
public abstract class PhotoViewerActivity extends ViewerActivity
{
	protected int layoutId;
	protected PhotoView photoView;
	protected PhotoDataAdapter model;
	/**
	 * The metadata row that updateImageDetails() shows.
	 */
	private ContentValues metadata;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		setSupportActionBar((Toolbar) findViewById(R.id.viewerToolbar));

		model = new PhotoDataAdapter(this);
		photoView = (PhotoView) findViewById(R.id.photoView);
		photoView.setModel(this, model);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		model.resume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		model.pause();
	}

	protected void setMetadata(ContentValues metadata)
	{
		this.metadata = metadata;
	}

	protected void updateImageDetails()
	{
		updateImageDetails(metadata);
	}

	/**
	 * The image's name and every field of its metadata, in a dialog.
	 */
	protected void displayImageInfo(MediaItem image)
	{
		StringBuilder info = new StringBuilder();
		ContentValues values = image.getMetadata();
		if (values != null)
		{
			for (String key : values.keySet())
			{
				if (values.get(key) != null)
					info.append(key).append(": ").append(values.get(key)).append('\n');
			}
		}
		new AlertDialog.Builder(this).setTitle(image.getName()).setMessage(info.toString().trim()).show();
	}

	/**
	 * The model has loaded the current item's bitmap: the view draws it under the item's name.
	 */
	public void onCurrentImageUpdated()
	{
		photoView.setDirty(true);
		updateViews();
	}

	/**
	 * The model has moved to the item at index (its file is image).
	 */
	public void onPhotoChanged(int index, Uri image)
	{
		currentIndex = index;
		setMetadata(getCurrentItem().getMetadata());
		updateViews();
	}

	public abstract void onToggleControls();

	public abstract void onImageSelected(MediaItem image);

	public abstract void addContentListener(ContentListener listener);

	public abstract void removeContentListener(ContentListener listener);
}
