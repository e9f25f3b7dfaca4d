/*
 * Reads an image file's displayable bytes according to its kind: a RAW file's thumbnail, a TIFF
 * re-encoded as JPEG, any other file as stored. It caches the size those bytes decode to. It keeps
 * a metadata row for the file in a content provider, and fills that row from EXIF when none exists
 * yet. Rating, label and keywords live in an XMP packet that is parsed lazily from the sidecar and
 * held in memory. The setters change only that packet; nothing reaches disk until writeXmp
 * serializes it, or clearXmp does so when a sidecar exists.
 */
package com.android.gallery3d.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.android.gallery3d.common.Utils;
import com.adobe.internal.xmp.XMPConst;
import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;
import com.adobe.internal.xmp.options.PropertyOptions;
import com.lorvino.content.MetaContract;
import com.lorvino.dcraw.LibRaw;
import com.lorvino.dcraw.TiffDecoder;
import com.lorvino.framework.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * One image file on disk: its display bytes, its metadata row and its XMP sidecar
 * (&lt;base name&gt;.xmp beside the image).
 */
public class MediaItem
{
	/**
	 * Tag for the log messages below.
	 */
	private static final String TAG = MediaItem.class.getSimpleName();

	/**
	 * Matched against getExtension's lower-cased result, so "IMG_1.CR2" and "img_1.cr2" both count
	 * as RAW.
	 */
	private static final Set<String> RAW_EXTENSIONS = new HashSet<>(Arrays.asList(
			"3fr", "arw", "cr2", "cr3", "crw", "dcr", "dng", "erf", "iiq", "kdc", "mef", "mos", "mrw",
			"nef", "nrw", "orf", "pef", "raf", "raw", "rw2", "rwl", "sr2", "srf", "srw", "x3f"));
	private static final Set<String> TIFF_EXTENSIONS = new HashSet<>(Arrays.asList("tif", "tiff"));

	protected final Context context;
	protected final File file;

	/**
	 * -1 marks the size as not read yet; readSize replaces both fields with values of at least 0.
	 */
	private int width = -1;
	private int height = -1;
	/**
	 * The sidecar's packet, read on first use.
	 */
	private XMPMeta xmp;

	public MediaItem(Context context, File file)
	{
		this.context = context;
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	public String getName()
	{
		return file.getName();
	}

	public String getExtension()
	{
		String name = getName();
		// Takes everything after the last dot, lower-cased: "Photo.NEF" gives "nef". A name
		// without a dot gives the whole name, since lastIndexOf returns -1.
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
	}

	public boolean isRaw()
	{
		return RAW_EXTENSIONS.contains(getExtension());
	}

	/**
	 * Width of the image that getImageBytes gives (for a RAW file, its embedded thumbnail).
	 */
	public int getWidth()
	{
		readSize();
		return width;
	}

	private void readSize()
	{
		// The size is cached after the first call, and a failed decode is stored as 0, so the
		// decode is not tried again.
		if (width >= 0)
			return;
		byte[] bytes = getImageBytes();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are decoded, so no pixel memory is allocated.
		options.inJustDecodeBounds = true;
		if (bytes != null)
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		// BitmapFactory leaves outWidth and outHeight at -1 when it can't decode the bytes; max
		// with 0 turns that into 0.
		width = Math.max(options.outWidth, 0);
		height = Math.max(options.outHeight, 0);
	}

	/**
	 * The encoded image to display: JPEG/PNG files as stored, a RAW file's embedded thumbnail,
	 * a TIFF's pixels encoded as JPEG. Null when the file can't be read.
	 */
	public byte[] getImageBytes()
	{
		if (isRaw())
			return LibRaw.getThumbnail(file, null);
		if (TIFF_EXTENSIONS.contains(getExtension()))
		{
			// TiffDecoder fills size with the width (size[0]) and height (size[1]) of the returned
			// pixels, as the bitmap below reads them.
			int[] size = new int[2];
			int[] pixels = TiffDecoder.getImage(file.getPath(), size);
			if (pixels == null)
				return null;
			Bitmap bitmap = Bitmap.createBitmap(pixels, size[0], size[1], Bitmap.Config.ARGB_8888);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Compressed at full JPEG quality so the bytes decode like any other file. The bitmap
			// is recycled at once because only the encoded copy is returned.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			bitmap.recycle();
			return out.toByteArray();
		}
		InputStream in = null;
		try
		{
			in = new FileInputStream(file);
			// Presized to the file's length, so the buffer normally doesn't have to grow while
			// copying.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			copy(in, out);
			return out.toByteArray();
		}
		catch (IOException e)
		{
			// A missing file already fails in FileInputStream with FileNotFoundException, an
			// IOException, so it also gives null.
			Log.e(TAG, "Error reading " + file, e);
			return null;
		}
		finally
		{
			Utils.closeSilently(in);
		}
	}

	/**
	 * Copies the file into dir. A file of the same name already there is kept, and the copy
	 * counts as failed.
	 */
	public boolean copyTo(File dir)
	{
		File target = new File(dir, getName());
		if (target.exists())
			return false;
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(file);
			out = new FileOutputStream(target);
			copy(in, out);
			// Closed inside the try, so an error while flushing the last bytes is caught below and
			// the partial target is deleted.
			out.close();
			return true;
		}
		catch (IOException e)
		{
			Log.e(TAG, "Error copying " + file + " to " + dir, e);
			Utils.closeSilently(out);
			target.delete();
			return false;
		}
		finally
		{
			Utils.closeSilently(in);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[64 * 1024];
		int read;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((read = in.read(buffer)) > 0)
			out.write(buffer, 0, read);
	}

	/**
	 * This file's row of the meta table. The first call for a file fills the row from its EXIF.
	 */
	public ContentValues getMetadata()
	{
		ContentResolver resolver = context.getContentResolver();
		String uri = Uri.fromFile(file).toString();
		Cursor cursor = resolver.query(MetaContract.CONTENT_URI, null, "uri = ?", new String[]{uri}, null);
		if (cursor != null)
		{
			try
			{
				// Only the first matching row is used.
				if (cursor.moveToFirst())
				{
					ContentValues row = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursor, row);
					return row;
				}
			}
			finally
			{
				cursor.close();
			}
		}

		// No row exists yet, so one is built from the file's name and EXIF and then inserted.
		ContentValues values = new ContentValues();
		values.put("name", getName());
		values.put("uri", uri);
		try
		{
			ExifInterface exif = new ExifInterface(file.getPath());
			// getAttribute returns null for a missing tag, and that null is stored as is.
			// getAttributeInt falls back to the given default: 0, or ORIENTATION_UNDEFINED.
			values.put("timestamp", exif.getAttribute(ExifInterface.TAG_DATETIME));
			values.put("make", exif.getAttribute(ExifInterface.TAG_MAKE));
			values.put("model", exif.getAttribute(ExifInterface.TAG_MODEL));
			values.put("aperture", exif.getAttribute(ExifInterface.TAG_F_NUMBER));
			values.put("exposure", exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME));
			values.put("flash", exif.getAttribute(ExifInterface.TAG_FLASH));
			values.put("focal_length", exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH));
			values.put("iso", exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS));
			values.put("white_balance", exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE));
			values.put("width", exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
			values.put("height", exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
			values.put("orientation", exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED));
			float[] latLong = new float[2];
			// getLatLong returns false when there are no GPS tags, so latitude, longitude and
			// altitude are stored only together. Altitude defaults to 0.
			if (exif.getLatLong(latLong))
			{
				values.put("latitude", String.valueOf(latLong[0]));
				values.put("longitude", String.valueOf(latLong[1]));
				values.put("altitude", String.valueOf(exif.getAltitude(0)));
			}
		}
		catch (IOException e)
		{
			// A file whose EXIF can't be read still gets a row with its name, uri and thumbnail
			// size.
			Log.w(TAG, "No EXIF read from " + file, e);
		}
		// getWidth runs readSize, which also fills height, so reading the height field right after
		// it is valid. Both give the size of the display bytes, not the EXIF size.
		values.put("thumb_width", getWidth());
		values.put("thumb_height", height);
		Uri row = resolver.insert(MetaContract.CONTENT_URI, values);
		// The new row's id is the last path segment of the URI that insert returns. When insert
		// returns null, the values come back without an id.
		if (row != null)
			values.put(MetaContract._ID, Long.parseLong(row.getLastPathSegment()));
		return values;
	}

	public File getXmpFile()
	{
		return new File(file.getParentFile(), Util.swapExtension(getName(), ".xmp"));
	}

	private XMPMeta xmp()
	{
		// The packet is parsed once; later calls and every setter share this instance.
		if (xmp == null)
		{
			File sidecar = getXmpFile();
			if (sidecar.exists())
			{
				InputStream in = null;
				try
				{
					in = new FileInputStream(sidecar);
					xmp = XMPMetaFactory.parse(in);
				}
				catch (IOException | XMPException e)
				{
					Log.e(TAG, "Unreadable XMP " + sidecar, e);
				}
				finally
				{
					Utils.closeSilently(in);
				}
			}
			// When there is no sidecar, or it fails to parse, an empty packet is used. The getters
			// then return their unset values and the setters still work.
			if (xmp == null)
				xmp = XMPMetaFactory.create();
		}
		return xmp;
	}

	/**
	 * @return xmp:Rating, NaN when unset
	 */
	public double getRating()
	{
		try
		{
			// getPropertyDouble returns null when the property is absent; any XMPException also
			// gives NaN.
			Double rating = xmp().getPropertyDouble(XMPConst.NS_XMP, "Rating");
			return rating == null ? Double.NaN : rating;
		}
		catch (XMPException e)
		{
			return Double.NaN;
		}
	}

	/**
	 * A NaN rating removes it.
	 */
	public void setRating(double rating)
	{
		try
		{
			if (Double.isNaN(rating))
				xmp().deleteProperty(XMPConst.NS_XMP, "Rating");
			else
				xmp().setPropertyDouble(XMPConst.NS_XMP, "Rating", rating);
		}
		catch (XMPException e)
		{
			Log.e(TAG, "Rating not set", e);
		}
	}

	/**
	 * @return xmp:Label, null when unset
	 */
	public String getLabel()
	{
		try
		{
			return xmp().getPropertyString(XMPConst.NS_XMP, "Label");
		}
		catch (XMPException e)
		{
			return null;
		}
	}

	/**
	 * A null label removes it.
	 */
	public void setLabel(String label)
	{
		try
		{
			if (label == null)
				xmp().deleteProperty(XMPConst.NS_XMP, "Label");
			else
				xmp().setProperty(XMPConst.NS_XMP, "Label", label);
		}
		catch (XMPException e)
		{
			Log.e(TAG, "Label not set", e);
		}
	}

	/**
	 * @return the keywords of dc:subject, null when there are none
	 */
	public String[] getSubject()
	{
		try
		{
			// countArrayItems returns 0 when dc:subject is absent.
			int count = xmp().countArrayItems(XMPConst.NS_DC, "subject");
			if (count == 0)
				return null;
			String[] subject = new String[count];
			for (int i = 0; i < count; i++)
				subject[i] = xmp().getArrayItem(XMPConst.NS_DC, "subject", i + 1).getValue();
			return subject;
		}
		catch (XMPException e)
		{
			return null;
		}
	}

	/**
	 * Replaces dc:subject; null or no keywords remove it.
	 */
	public void setSubject(String[] subject)
	{
		try
		{
			// Deleted first so the new keywords replace the old list instead of being added to it.
			// An empty array leaves the property deleted.
			xmp().deleteProperty(XMPConst.NS_DC, "subject");
			if (subject == null)
				return;
			for (String keyword : subject)
				xmp().appendArrayItem(XMPConst.NS_DC, "subject",
						new PropertyOptions().setArray(true), keyword, null);
		}
		catch (XMPException e)
		{
			Log.e(TAG, "Subject not set", e);
		}
	}

	/**
	 * Writes the sidecar, keeping any other properties it held.
	 */
	public void writeXmp() throws FileNotFoundException
	{
		// Opened outside the try, so a FileNotFoundException reaches the caller, while serialize
		// errors are only logged.
		OutputStream out = new FileOutputStream(getXmpFile());
		try
		{
			XMPMetaFactory.serialize(xmp(), out);
		}
		catch (XMPException e)
		{
			Log.e(TAG, "Error writing XMP " + getXmpFile(), e);
		}
		finally
		{
			Utils.closeSilently(out);
		}
	}

	/**
	 * Removes the rating, label and keywords, from the sidecar too when there is one.
	 */
	public void clearXmp()
	{
		setRating(Double.NaN);
		setLabel(null);
		setSubject(null);
		// Only an existing sidecar is rewritten; an item without one gets no new file.
		if (getXmpFile().exists())
		{
			try
			{
				writeXmp();
			}
			catch (FileNotFoundException e)
			{
				Log.e(TAG, "XMP not cleared " + getXmpFile(), e);
			}
		}
	}
}
