package com.lorvino.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.dcraw.LibRaw;
import com.lorvino.dcraw.WatermarkMargins;
import com.lorvino.rawdroid.LicenseCheckHelper;
import com.lorvino.rawdroid.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The viewer's action on images: each is written as a JPEG into the cache (with the demo watermark
 * unless the licence is pro), then offered to other apps through a share chooser, as content Uris
 * of the app's FileProvider.
 */
public class ImageActionTask extends BackgroundTask<MediaItem, Void, ArrayList<Uri>>
{
	/**
	 * Authority of the FileProvider declared in the manifest.
	 */
	public static final String FILE_PROVIDER_AUTHORITY = "com.lorvino.rawdroid.fileprovider";

	private final Activity activity;

	public ImageActionTask(Activity activity)
	{
		this.activity = activity;
	}

	public void start(MediaItem[] items)
	{
		executeOnExecutor(LibRaw.THREAD_POOL, items);
	}

	@Override
	protected ArrayList<Uri> doInBackground(MediaItem... items)
	{
		// The folder that res/xml/file_paths.xml shares
		File dir = new File(activity.getCacheDir(), "shared");
		dir.mkdirs();
		ArrayList<Uri> uris = new ArrayList<>();
		for (MediaItem item : items)
		{
			File jpeg = new File(dir, Util.swapExtension(item.getName(), ".jpg"));
			LocalImage image = new LocalImage(activity, item.getFile());
			boolean written;
			if (LicenseCheckHelper.getCurrentLicense() == LicenseStatus.pro)
				written = image.writeThumb(jpeg);
			else
			{
				// As the thumbnail export: without the pro licence the JPEG carries the demo watermark
				Bitmap watermark = Util.getDemoWatermark(activity, image.getWidth());
				written = image.writeThumbWatermark(jpeg, Util.getBitmapBytes(watermark), watermark.getWidth(),
						watermark.getHeight(), WatermarkMargins.DEFAULT_MARGINS);
			}
			if (written)
				uris.add(FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, jpeg));
		}
		return uris;
	}

	@Override
	protected void onPostExecute(ArrayList<Uri> uris)
	{
		if (uris.isEmpty())
		{
			Toast.makeText(activity, R.string.errorShareImage, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent;
		if (uris.size() == 1)
		{
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		}
		else
		{
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		intent.setType("image/jpeg");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.shareImage)));
	}
}
