package com.lorvino.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.android.gallery3d.common.Utils;
import com.android.gallery3d.data.MediaItem;
import com.lorvino.dcraw.LibRaw;
import com.lorvino.dcraw.WatermarkMargins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An image on local storage that can write its thumbnail as a JPEG: a RAW file's embedded one
 * through LibRaw, any other image decoded whole and encoded again.
 */
public class LocalImage extends MediaItem
{
	private static final String TAG = LocalImage.class.getSimpleName();
	private static final int QUALITY = 90;

	public LocalImage(Context context, File file)
	{
		super(context, file);
	}

	/**
	 * False, writing nothing, when output exists: as copyTo, no file is written over.
	 */
	public boolean writeThumb(File output)
	{
		if (output.exists())
			return false;
		if (isRaw())
			return LibRaw.writeThumbFile(file.getPath(), QUALITY, Bitmap.Config.ARGB_8888,
					Bitmap.CompressFormat.JPEG, output.getPath());
		Bitmap image = decode();
		return image != null && compress(image, output);
	}

	/**
	 * As writeThumb, with the watermark (wmWidth x wmHeight pixels as Util.getBitmapBytes gives
	 * them) blended in where the margins place it. False, writing nothing, when it doesn't fit.
	 */
	public boolean writeThumbWatermark(File output, byte[] watermark, int wmWidth, int wmHeight,
									   WatermarkMargins margins)
	{
		if (output.exists())
			return false;
		if (isRaw())
			return LibRaw.writeThumbFileWatermark(file.getPath(), QUALITY, Bitmap.Config.ARGB_8888,
					Bitmap.CompressFormat.JPEG, output.getPath(), watermark, margins.toArray(), wmWidth, wmHeight);

		Bitmap image = decode();
		if (image == null)
			return false;
		int[] m = margins.toArray();
		int x = place(m[1], m[3], image.getWidth(), wmWidth);
		int y = place(m[0], m[2], image.getHeight(), wmHeight);
		if (x < 0 || y < 0 || x + wmWidth > image.getWidth() || y + wmHeight > image.getHeight())
		{
			image.recycle();
			return false;
		}

		int[] pixels = new int[wmWidth * wmHeight];
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = (watermark[i * 4] & 0xff) << 24 | (watermark[i * 4 + 1] & 0xff) << 16
					| (watermark[i * 4 + 2] & 0xff) << 8 | (watermark[i * 4 + 3] & 0xff);
		}
		Bitmap mark = Bitmap.createBitmap(pixels, wmWidth, wmHeight, Bitmap.Config.ARGB_8888);
		new Canvas(image).drawBitmap(mark, x, y, null);
		mark.recycle();
		return compress(image, output);
	}

	/**
	 * Offset of the mark on one axis: from the near edge when that margin is set, else from the
	 * far edge, else centred; -1 is unset.
	 */
	private static int place(int near, int far, int length, int mark)
	{
		if (near != -1)
			return near;
		if (far != -1)
			return length - mark - far;
		return (length - mark) / 2;
	}

	private Bitmap decode()
	{
		byte[] bytes = getImageBytes();
		if (bytes == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	private static boolean compress(Bitmap image, File output)
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(output);
			boolean written = image.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.close();
			return written;
		}
		catch (IOException e)
		{
			Log.e(TAG, "Error writing " + output, e);
			Utils.closeSilently(out);
			return false;
		}
		finally
		{
			image.recycle();
		}
	}
}
