/*
 * Runs CameraImportActivity against a temporary folder handed to ShadowMtpDevice. The tests check
 * which files reach the dated folder under Pictures, which are reported as failed in a toast, and
 * that the gallery is then started on that folder. start creates the activity and idles the main
 * looper so that posted work runs before the caller's assertions.
 */
package com.lorvino.rawdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.lorvino.stubs.ShadowMtpDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CameraImportActivityTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static CameraImportActivity start(File camera)
	{
		ShadowMtpDevice.attach(camera);
		CameraImportActivity activity = Robolectric.setupActivity(CameraImportActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void write(File dir, String name, String text) throws Exception
	{
		Files.write(new File(dir, name).toPath(), text.getBytes());
	}

	private static String read(File dir, String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	@Test
	public void importsNewImagesAndOpensGallery() throws Exception
	{
		File camera = tmp.newFolder();
		write(camera, "a.jpg", "new");
		write(camera, "b.NEF", "raw");
		// The toast below expects this file to be reported as ../c.jpg; it must be listed as
		// failed and must never appear directly in Pictures.
		write(camera, "..%2Fc.jpg", "out");
		write(camera, "notes.txt", "txt");
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// %tF formats today's date as year-month-day, the folder the import is expected to fill.
		File dest = new File(pictures, String.format("%tF", new Date()));
		dest.mkdirs();
		write(dest, "a.jpg", "old");

		CameraImportActivity activity = start(camera);
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, dest.list().length);
		// The existing a.jpg keeps its old text and is not reported as failed, b.NEF is copied,
		// and notes.txt is left out, so exactly two files remain.
		assertEquals("oldraw", read(dest, "a.jpg") + read(dest, "b.NEF"));
		assertFalse(new File(pictures, "c.jpg").exists());
		assertEquals("Failed files: ../c.jpg, ", ShadowToast.getTextOfLatestToast());
		assertEquals(RawDroid.class.getName(), gallery.getComponent().getClassName());
		assertEquals(dest.getPath(), gallery.getStringExtra("keyStartupDir"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreadableStorageShowsUsbError()
	{
		// A storage folder that does not exist must end with the USB error toast, a finishing
		// activity and no dialog still showing.
		CameraImportActivity activity = start(new File(tmp.getRoot(), "missing"));
		assertEquals("USB Error 04: Failed to access storage.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
