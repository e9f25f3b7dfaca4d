package com.lorvino.rawdroid;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the gallery on the folder named by -Dfolder and prints its
 * title and one line per grid cell. Not a test (no *Test name), so only -Dtest=Gallery runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Gallery
{
	@Test
	public void start()
	{
		RawDroid droid = start(System.getProperty("folder", "."));
		System.out.println(droid.getTitle());
		for (String cell : cells(droid))
			System.out.println(cell);
	}

	static RawDroid start(String folder)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RawDroid.class)
				.putExtra(RawDroid.KEY_STARTUP_DIR, new java.io.File(folder).getAbsolutePath());
		return Robolectric.buildActivity(RawDroid.class, intent).setup().get();
	}

	/**
	 * Each cell as "kind name": folder, raw, image, xmp or file.
	 */
	static java.util.List<String> cells(RawDroid droid)
	{
		java.util.List<String> cells = new java.util.ArrayList<>();
		for (int i = 0; i < droid.imageAdapter.getCount(); i++)
		{
			TextView title = (TextView) droid.imageAdapter.getView(i, null, droid.imageGrid).findViewById(R.id.filenameView);
			Object item = i < droid.folders.size() ? droid.folders.get(i) : droid.imageAdapter.getItemAt(i);
			String kind = droid.folders.contains(item) ? "folder" : droid.rawImages.contains(item) ? "raw"
					: droid.nativeImages.contains(item) ? "image" : droid.xmpFiles.contains(item) ? "xmp" : "file";
			cells.add(kind + " " + title.getText());
		}
		return cells;
	}
}
