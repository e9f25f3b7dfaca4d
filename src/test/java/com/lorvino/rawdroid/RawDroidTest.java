package com.lorvino.rawdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.dcraw.TestImages;
import com.lorvino.dcraw.WatermarkMargins;
import com.lorvino.framework.LocalImage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests the RawDroid gallery on a folder holding a subfolder, an XMP file, a generated DNG and a
 * JPEG. It covers listing order, selection for sharing, pattern renaming, copying or exporting
 * into a folder returned from a picker, and cancelling those tasks midway. browse starts the
 * gallery before each test, pick answers the picker request with a chosen folder, and cancelling
 * wraps a.JPG so that handling it cancels the running task.
 */
@RunWith(RobolectricTestRunner.class)
public class RawDroidTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	RawDroid droid;

	@Before
	public void browse() throws IOException
	{
		folder.newFolder("sub");
		folder.newFile("b.xmp");
		TestImages.dng(folder.newFile("b.dng"), TestImages.solid(200, 150, 0));
		Files.write(folder.newFile("a.JPG").toPath(), TestImages.jpeg(TestImages.solid(240, 180, 0)));
		// The grid starts with sub at position 0, then a.JPG, b.dng and b.xmp.
		droid = Gallery.start(folder.getRoot().getPath());
	}

	@Test
	public void showsFoldersThenImagesByName() throws IOException
	{
		assertEquals("[folder sub, image a.JPG, raw b.dng, xmp b.xmp]", Gallery.cells(droid).toString());
		assertEquals(folder.getRoot().getPath(), droid.getTitle());
		// A folder with nothing in it leaves the adapter with no cells at all.
		droid.updateLocalFiles(folder.newFolder("empty"));
		assertEquals(0, droid.imageAdapter.getCount());
	}

	private void longPress(int position)
	{
		GridView grid = droid.imageGrid;
		// The listener gets no view and is passed the position as the id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
	}

	@Test
	public void selectsOneRangeAndAllForSharing() throws IOException
	{
		longPress(3);
		assertEquals(Arrays.asList(droid.mediaItems.get(2)), droid.selectedImages);
		droid.imageGrid.performItemClick(null, 3, 3);
		longPress(2);
		List<?> items = droid.mediaItems;
		assertEquals(items.subList(0, 2), droid.selectedImages);
		droid.imageGrid.performItemClick(null, 1, 1);
		longPress(1);
		// The expected list puts items.get(1) before items.get(0), so selectedImages is not kept
		// in grid order.
		assertEquals(Arrays.asList(items.get(1), items.get(0)), droid.selectedImages);
		shadowOf(droid).clickMenuItem(R.id.gallerySelectAll);
		assertEquals(3, droid.selectedImages.size());
		List<Uri> uris = droid.shareIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, droid.shareIntent.getAction());
		assertEquals(3, uris.size());
		// Share Uris carry the folder's canonical path, which can differ from getPath when the
		// temporary folder sits under a symbolic link.
		assertEquals("content://com.lorvino.rawdroid.fileprovider/root" + folder.getRoot().getCanonicalPath() + "/b.dng",
				uris.get(0).toString());
		droid.contextMode.finish();
		assertEquals(0, droid.selectedImages.size());
	}

	@Test
	public void renamesByPattern()
	{
		shadowOf(droid).clickMenuItem(R.id.gallerySelectAll);
		shadowOf(droid).clickMenuItem(R.id.contextRename);
		FormatNameDialog dialog = (FormatNameDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextFormat)).setText("x");
		dialog.spinner.setSelection(1);
		dialog.findViewById(R.id.buttonAccept).performClick();
		// Spinner choice 1 numbers by base name: a and b give two names, so b.dng and b.xmp share
		// "2 of 2" while sub is left alone.
		assertEquals("[folder sub, image x (1 of 2).JPG, raw x (2 of 2).dng, xmp x (2 of 2).xmp]", Gallery.cells(droid).toString());
	}

	private File pick(int item, File to) throws IOException
	{
		shadowOf(droid).clickMenuItem(item);
		droid.contextMode.finish();
		Intent request = shadowOf(droid).getNextStartedActivityForResult().intent;
		// The picked folder comes back as a file Uri in a RESULT_OK reply to the request the menu
		// item started.
		shadowOf(droid).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(to)));
		shadowOf(Looper.getMainLooper()).idle();
		return to;
	}

	@Test
	public void copiesAndExportsIntoPickedFolder() throws IOException
	{
		// Running AsyncTask work on the calling thread makes the copy and the export finish before
		// the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		longPress(1);
		longPress(2);
		File copy = pick(R.id.contextMoveImages, folder.newFolder());
		assertEquals("[image a.JPG, raw b.dng]", Gallery.cells(droid).toString());
		assertEquals(copy, droid.currentDirectory);
		droid.updateLocalFiles(folder.getRoot());
		// The new copy folder now sits beside sub, which moves a.JPG and b.dng to positions 2 and
		// 3.
		longPress(2);
		longPress(3);
		File export = folder.newFolder();
		Files.write(new File(export, "a.jpg").toPath(), "old".getBytes());
		pick(R.id.contextExportThumbs, export);
		assertEquals("[image a.jpg, image b.jpg]", Gallery.cells(droid).toString());
		assertEquals(200, ImageIO.read(new File(export, "b.jpg")).getWidth());
		assertEquals("old", new String(Files.readAllBytes(new File(export, "a.jpg").toPath())));
		// The export keeps the existing a.jpg and lists a.JPG as failed, while b.dng becomes
		// b.jpg, 200 wide like its thumbnail.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed files: a.JPG, \n"));
	}

	/** a.JPG, whose copy or export cancels the task's dialog, as a user would. */
	private LocalImage cancelling(final DialogInterface.OnCancelListener task)
	{
		return new LocalImage(droid, new File(folder.getRoot(), "a.JPG"))
		{
			@Override
			public boolean copyTo(File dir)
			{
				task.onCancel(null);
				// The task is cancelled first and super runs after, so the image already in
				// progress still finishes.
				return super.copyTo(dir);
			}

			@Override
			public boolean writeThumbWatermark(File out, byte[] mark, int width, int height, WatermarkMargins margins)
			{
				task.onCancel(null);
				return super.writeThumbWatermark(out, mark, width, height, margins);
			}
		};
	}

	@Test
	public void cancelStopsCopyAndExportAfterTheCurrentImage() throws IOException
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LocalImage b = (LocalImage) droid.mediaItems.get(1);
		File copy = folder.newFolder();
		ImportImagesTask copying = new ImportImagesTask(droid, copy);
		copying.execute(Arrays.<MediaItem>asList(cancelling(copying), b));
		// cancel(true) interrupted the task's thread, which is this one here.
		Thread.interrupted();
		shadowOf(Looper.getMainLooper()).idle();
		// Only a.JPG reaches the copy folder; b, queued after the cancel, is never copied.
		assertEquals("[image a.JPG]", Gallery.cells(droid).toString());
		File export = folder.newFolder();
		ExportThumbnailsTask exporting = new ExportThumbnailsTask(droid, export);
		exporting.execute(Arrays.asList(cancelling(exporting), b));
		Thread.interrupted();
		shadowOf(Looper.getMainLooper()).idle();
		// A cancelled export still leaves the gallery on the export folder, which holds only
		// a.jpg.
		assertEquals(export, droid.currentDirectory);
		assertEquals("[image a.jpg]", Gallery.cells(droid).toString());
	}
}
