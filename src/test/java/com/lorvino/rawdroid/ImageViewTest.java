/*
 * Drives a gallery tap into ViewerChooser, and drives ImageViewActivity over small black JPEGs in
 * the app's files folder, which it pages through in name order. jpeg writes a w by 20 image and
 * returns its file Uri; shown idles the main looper until a bitmap is loaded, then checks the
 * title and the size text.
 */
package com.lorvino.rawdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import com.lorvino.dcraw.TestImages;
import java.io.File;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {
	private Uri jpeg(String name, int w) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		Files.write(f.toPath(), TestImages.jpeg(TestImages.solid(w, 20, 0)));
		return Uri.fromFile(f);
	}

	@Test
	public void galleryTap() throws Exception {
		Uri a = jpeg("a.jpg", 40);
		RawDroid droid = Gallery.start(new File(a.getPath()).getParent());
		shadowOf(droid.imageGrid).performItemClick(0);
		Intent open = shadowOf(droid).getNextStartedActivityForResult().intent;
		assertEquals(a, open.getData());
		for (boolean old : new boolean[]{true, false}) {
			PreferenceManager.getDefaultSharedPreferences(droid).edit().putBoolean("prefKeyUseLegacyViewer", old).apply();
			// ViewerChooser forwards the same intent to LegacyViewerActivity when
			// prefKeyUseLegacyViewer is true, and to ImageViewActivity otherwise.
			assertEquals((old ? LegacyViewerActivity.class : ImageViewActivity.class).getName(), shadowOf(Robolectric.buildActivity(
					ViewerChooser.class, open).create().get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private void shown(ImageViewActivity a, char name, int w) {
		while (a.getCurrentBitmap() == null) shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name + ".jpg", a.getTitle());
		assertEquals(w + " x 20", "" + ((TextView) a.findViewById(R.id.imageDetails)).getText());
	}

	@Test
	public void newViewer() throws Exception {
		jpeg("a.jpg", 40);
		jpeg("c.jpg", 80);
		ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class, new Intent().setData(jpeg("b.jpg", 60))).setup().get();
		shown(a, 'b', 60);
		a.goToNextImage();
		shown(a, 'c', 80);
		a.goToPrevImage();
		shown(a, 'b', 60);
		a.goToFirstImage();
		shown(a, 'a', 40);
		// a.jpg is rewritten at 100 wide and listeners are notified; the drawn size checked below
		// shows it was reloaded.
		jpeg("a.jpg", 100);
		a.notifyListeners();
		while (a.getCurrentBitmap() == null) shadowOf(Looper.getMainLooper()).idle();
		Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// A 100 by 20 image fitted to 320 wide is 64 high, where the old 40 by 20 file would give
		// 160; the 4-pixel mark at x 158 is (320 − 4) / 2.
		a.findViewById(R.id.photoView).draw(new Canvas(out));
		// 320 x 64 centred, demo watermark in the middle
		assertTrue(shadowOf(out).getDescription().endsWith("height=64.0 and width=320.0\nBitmap (4 x 1) at (158,234)"));
	}
}
