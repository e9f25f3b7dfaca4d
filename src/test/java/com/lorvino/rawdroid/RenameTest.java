/*
 * Checks, under Robolectric, that accepting the rename dialog renames each chosen image to the
 * typed format and takes a sidecar with the same base name along. Two images are wrapped as
 * RenameItems, the format text and spinner position are set, then the accept button is clicked and
 * the folder listing is compared.
 */
package com.lorvino.rawdroid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.framework.RenameItem;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenameTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void acceptRenamesImagesWithTheirSidecars() throws IOException
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File a = folder.newFile("IMG_1.dng");
		File b = folder.newFile("IMG_2.jpg");
		// The .xmp is not handed to the dialog, yet the expected listing shows it renamed with
		// IMG_1.dng to "trip (1 of 2).xmp".
		folder.newFile("IMG_1.xmp");
		FormatNameDialog dialog = new FormatNameDialog(activity, Arrays.asList(
				new RenameItem(new MediaItem(activity, a)), new RenameItem(new MediaItem(activity, b))));
		dialog.show();
		((EditText) dialog.findViewById(R.id.editTextFormat)).setText("trip");
		// With position 1 selected, the expected names carry an "(n of total)" suffix after the
		// typed text.
		dialog.spinner.setSelection(1);
		dialog.findViewById(R.id.buttonAccept).performClick();

		String[] names = folder.getRoot().list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertEquals("[trip (1 of 2).dng, trip (1 of 2).xmp, trip (2 of 2).jpg]", Arrays.toString(names));
	}
}
