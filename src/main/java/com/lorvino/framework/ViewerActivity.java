package com.lorvino.framework;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.rawdroid.LicenseCheckHelper;
import com.lorvino.rawdroid.R;
import com.lorvino.rawdroid.RawDroid;
import com.lorvino.rawdroid.XmpFragment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the image viewers. It holds the images of the folder of the image it was started
 * with (the intent's data Uri), sorted by name, and the position in them; a subclass shows the
 * current one. The layout has the toolbar viewerToolbar and the text view imageDetails.
 */
public abstract class ViewerActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * The display size in pixels, that previews are decoded at.
	 */
	public static int displayWidth;
	public static int displayHeight;

	/**
	 * Files the viewers show: the images the gallery lists, without XMP sidecars.
	 */
	private final FileFilter imageFilter = new FileFilter()
	{
		@Override
		public boolean accept(File file)
		{
			String kind = RawDroid.kindOf(ViewerActivity.this, file);
			return file.isFile() && !file.isHidden() && kind != null && !kind.equals("xmp");
		}
	};

	public List<MediaItem> mediaItems = new ArrayList<MediaItem>();
	public int currentIndex;
	protected LicenseStatus license;
	protected Toolbar toolbar;
	protected TextView imageDetails;
	private boolean controlsVisible = true;

	public abstract MediaItem getCurrentItem();

	public abstract Bitmap getCurrentBitmap();

	public abstract void goToNextImage();

	public abstract void goToPrevImage();

	public abstract void goToFirstImage();

	/**
	 * The folder's images may have changed: read them again and show the current one.
	 */
	protected abstract void onImageSetChanged();

	/**
	 * The current image changed on disk: show it again.
	 */
	protected abstract void onImageChanged();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		displayWidth = metrics.widthPixels;
		displayHeight = metrics.heightPixels;
	}

	@Override
	protected void onDestroy()
	{
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Runs once the layout is set: finds the views, takes the licence and reads the folder.
	 */
	protected void initializeViewer()
	{
		findViews();
		setLicense(LicenseCheckHelper.getCurrentLicense());
		updateImageSet();
	}

	protected void findViews()
	{
		toolbar = (Toolbar) findViewById(R.id.viewerToolbar);
		imageDetails = (TextView) findViewById(R.id.imageDetails);
	}

	protected void setLicense(LicenseStatus license)
	{
		this.license = license;
	}

	/**
	 * Reads the folder of the current image (at first the intent's) into mediaItems. The current
	 * image keeps its place by name; when it is gone the index stays within the list.
	 */
	protected void updateImageSet()
	{
		File current;
		if (currentIndex >= 0 && currentIndex < mediaItems.size())
			current = mediaItems.get(currentIndex).getFile();
		else
			current = new File(getIntent().getData().getPath());

		File[] files = current.getAbsoluteFile().getParentFile().listFiles(imageFilter);
		mediaItems.clear();
		int index = -1;
		if (files != null)
		{
			Arrays.sort(files, RawDroid.BY_NAME);
			for (File file : files)
			{
				if (file.getName().equals(current.getName()))
					index = mediaItems.size();
				mediaItems.add(new MediaItem(this, file));
			}
		}
		currentIndex = (index >= 0) ? index : Math.max(0, Math.min(currentIndex, mediaItems.size() - 1));
	}

	public void incrementIndex()
	{
		currentIndex++;
	}

	public void decrementIndex()
	{
		currentIndex--;
	}

	/**
	 * The title is the current file's name; an open XMP editor moves to the current image.
	 */
	public void updateViews()
	{
		setTitle(getCurrentItem().getName());
		XmpFragment xmp = (XmpFragment) getFragmentManager().findFragmentById(R.id.xmpContainer);
		// One restored with the activity (a rotation) has no views yet: it gets the item later.
		if (xmp != null && xmp.getView() != null)
			xmp.replaceXmp(getCurrentItem());
	}

	/**
	 * Shows a metadata row (MediaItem.getMetadata) in the details view: size, date, camera and
	 * exposure, each part only when known.
	 */
	public void updateImageDetails(ContentValues values)
	{
		Integer width = values.getAsInteger("width"), height = values.getAsInteger("height");
		if (width == null || width <= 0)
		{
			width = values.getAsInteger("thumb_width");
			height = values.getAsInteger("thumb_height");
		}
		String size = (width != null && width > 0) ? width + " x " + height : null;
		imageDetails.setText(join("\n", size, values.getAsString("timestamp"),
				join(" ", values.getAsString("make"), values.getAsString("model")),
				join("  ", unit("", values.getAsString("exposure"), " s"),
						unit("f/", values.getAsString("aperture"), ""),
						unit("ISO ", values.getAsString("iso"), ""),
						unit("", values.getAsString("focal_length"), " mm"))));
	}

	private static String unit(String prefix, String value, String suffix)
	{
		return (value == null || value.length() == 0) ? null : prefix + value + suffix;
	}

	/**
	 * The parts that are set, separated by separator.
	 */
	private static String join(String separator, String... parts)
	{
		StringBuilder joined = new StringBuilder();
		for (String part : parts)
		{
			if (part == null || part.length() == 0)
				continue;
			if (joined.length() > 0)
				joined.append(separator);
			joined.append(part);
		}
		return joined.toString();
	}

	/**
	 * Shows or hides the toolbar and the details together, then tells the viewer's surface.
	 */
	public void toggleControls()
	{
		controlsVisible = !controlsVisible;
		int visibility = controlsVisible ? View.VISIBLE : View.GONE;
		toolbar.setVisibility(visibility);
		imageDetails.setVisibility(visibility);
		setControlsVisible(controlsVisible);
	}

	/**
	 * For a viewer whose surface has controls of its own.
	 */
	protected void setControlsVisible(boolean show)
	{
	}

	/**
	 * The current image's preview bitmap is ready; null when it could not be decoded.
	 */
	public void onBitmapLoaded(Bitmap bitmap)
	{
		if (bitmap == null)
			Toast.makeText(this, R.string.errorLoadImage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The current image as a JPEG, offered to other apps.
	 */
	public void runCurrentAction()
	{
		MediaItem current = getCurrentItem();
		if (current != null)
			new ImageActionTask(this).start(new MediaItem[]{current});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.viewerAction)
		{
			runCurrentAction();
			return true;
		}
		if (item.getItemId() == R.id.viewerXmp)
		{
			// Opens the XMP editor on the current image, or closes it (its edits are written)
			Fragment xmp = getFragmentManager().findFragmentById(R.id.xmpContainer);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			if (xmp == null)
				transaction.add(R.id.xmpContainer, XmpFragment.newInstance(getCurrentItem()));
			else
				transaction.remove(xmp);
			transaction.commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Arrow keys move to the next or previous image, Home to the first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				goToNextImage();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				goToPrevImage();
				return true;
			case KeyEvent.KEYCODE_MOVE_HOME:
				goToFirstImage();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		onImageSetChanged();
	}
}
