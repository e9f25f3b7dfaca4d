/*
 * Robolectric tests that write a small JPEG into a temporary folder per test and build fresh
 * MediaItem objects over it. Because each check uses a new object, it only passes for state that
 * outlives one object: the XMP sidecar beside the image, a file copied into another folder, and
 * metadata stored through the MetaContract provider.
 */
package com.android.gallery3d.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;

import com.lorvino.content.MetaContract;
import com.lorvino.dcraw.TestImages;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaItemTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	private File jpeg(String name) throws IOException
	{
		File file = folder.newFile(name);
		Files.write(file.toPath(), TestImages.jpeg(TestImages.solid(16, 12, 0x808080)));
		return file;
	}

	@Test
	public void xmpSidecarRoundTrip() throws IOException
	{
		File image = jpeg("a.jpg");
		MediaItem item = new MediaItem(context, image);
		item.setLabel("Red");
		item.setSubject(new String[]{"dog", "park"});
		// A NaN rating must come back as NaN, so "no rating" survives the round trip.
		item.setRating(Double.NaN);
		item.writeXmp();
		// The sidecar takes the image's base name, so a.jpg gets a.xmp in the same folder.
		assertTrue(new File(folder.getRoot(), "a.xmp").exists());

		// A new item for the same file has to read the values back from the sidecar on disk.
		MediaItem reread = new MediaItem(context, image);
		assertTrue(Double.isNaN(reread.getRating()));
		assertEquals("Red", reread.getLabel());
		assertArrayEquals(new String[]{"dog", "park"}, reread.getSubject());

		reread.clearXmp();
		// A third item checks that clearXmp removed the label and subject from disk as well.
		MediaItem cleared = new MediaItem(context, image);
		assertNull(cleared.getLabel());
		assertNull(cleared.getSubject());
	}

	@Test
	public void copyToKeepsAFileAlreadyThere() throws IOException
	{
		File image = jpeg("b.jpg");
		File dest = folder.newFolder("dest");
		File existing = new File(dest, "b.jpg");
		Files.write(existing.toPath(), "older".getBytes());

		// copyTo reports false and leaves a same-named file untouched, as its "older" content
		// shows.
		assertFalse(new MediaItem(context, image).copyTo(dest));
		assertEquals("older", new String(Files.readAllBytes(existing.toPath())));

		File other = folder.newFolder("other");
		// In a folder without that name the copy succeeds and is byte-for-byte identical.
		assertTrue(new MediaItem(context, image).copyTo(other));
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(other, "b.jpg").toPath()));
	}

	@Test
	public void metadataComesFromExifOnceThenFromTheProvider() throws IOException
	{
		File image = jpeg("c.jpg");
		ExifInterface exif = new ExifInterface(image.getPath());
		exif.setAttribute(ExifInterface.TAG_MODEL, "X-T2");
		exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "400");
		exif.saveAttributes();

		// This is the first read of a new file, so the values come from the EXIF tags just saved.
		ContentValues first = new MediaItem(context, image).getMetadata();
		assertEquals("X-T2", first.getAsString("model"));
		assertEquals(16, (int) first.getAsInteger("thumb_width"));

		// A new item for the same file reads the stored row back
		ContentValues again = new MediaItem(context, image).getMetadata();
		// The same _ID shows that the second item found the stored row, and the count of one shows
		// that nothing was inserted twice.
		assertEquals(first.getAsLong(MetaContract._ID), again.getAsLong(MetaContract._ID));
		assertEquals("400", again.getAsString("iso"));
		Cursor rows = context.getContentResolver().query(MetaContract.CONTENT_URI, null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.close();
	}
}
