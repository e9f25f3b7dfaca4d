package com.lorvino.rawdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.gallery3d.data.MediaItem;
import com.lorvino.dcraw.TestImages;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers LegacyViewerActivity over JPEGs in a temporary folder. It checks paging by swipes, the
 * toast at the last image, saving a rating through the XMP editor, sharing the current image,
 * finishing on a missing file, keeping the editor across recreation, and tiled drawing once
 * zoomed. The helpers let background work finish, feed gestures to glRootView and record one
 * frame's bitmap draws.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File jpeg(String name, int w, int h) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), TestImages.jpeg(TestImages.solid(w, h, 0x336699)));
		return f;
	}

	/** Lets background work post back. */
	private static void settle() throws InterruptedException {
		// Forty rounds of 20 ms give background threads about 0.8 s in all to post their results.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** With the file's Uri, as ViewerChooser. */
	private static LegacyViewerActivity open(File file) throws Exception {
		LegacyViewerActivity a = Robolectric.buildActivity(LegacyViewerActivity.class,
				new Intent().setData(Uri.fromFile(file))).setup().get();
		settle();
		return a;
	}

	/** Down, moves, up: 20 ms apart. */
	private static void touch(LegacyViewerActivity a, long t, float... xs) {
		// Action 0 is down, 2 is move and 1 is up, so two x values make a tap and four make a
		// swipe; y stays at 100 and t is the shared down time.
		for (int i = 0; i < xs.length; i++)
			a.glRootView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? 0 : i < xs.length - 1 ? 2 : 1, xs[i], 100, 0));
	}

	@Test
	public void movesThroughTheFolderAndOffersTheCurrentImage() throws Exception {
		jpeg("a.jpg", 240, 180);
		File b = jpeg("b.jpg", 40, 30);
		jpeg("c.jpg", 40, 30);
		tmp.newFile("notes.txt");
		LegacyViewerActivity a = open(b);
		assertEquals("b.jpg", a.getTitle());
		assertEquals("40 x 30", ((TextView) a.findViewById(R.id.imageDetails)).getText().toString());
		// Dragging from x 300 to 20 moves on to the next file by name.
		touch(a, 100, 300, 200, 100, 20);
		assertEquals("c.jpg", a.getTitle());
		// A second left swipe stays on c.jpg, the last image even though notes.txt follows it by
		// name, and after settling the lastImage toast appears.
		touch(a, 200, 300, 200, 100, 20);
		assertEquals("c.jpg", a.getTitle());
		settle();
		assertEquals(a.getString(R.string.lastImage), ShadowToast.getTextOfLatestToast());
		touch(a, 300, 20, 100, 200, 300);
		assertEquals("b.jpg", a.getTitle());
		shadowOf(a).clickMenuItem(R.id.viewerXmp);
		settle();
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(3);
		// Leaving b.jpg must save the rating of 3 set in the XMP editor, which a fresh MediaItem
		// for b.jpg then reads.
		a.goToFirstImage();
		assertEquals("a.jpg", a.getTitle());
		assertEquals(3, new MediaItem(a, new File(tmp.getRoot(), "b.jpg")).getRating(), 0);

		shadowOf(a).clickMenuItem(R.id.viewerAction);
		Intent chooser = null;
		// The chooser starts only after background work, so this polls up to 20 times and settles
		// after each look.
		for (int i = 0; chooser == null && i < 20; i++, settle())
			chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// The stream is offered as a content Uri, not the file Uri the viewer was opened with.
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
	}

	@Test
	public void goneImageFinishes() throws Exception {
		// Opening a Uri for a file that was never created finishes the activity.
		assertTrue(open(new File(tmp.getRoot(), "gone.jpg")).isFinishing());
	}

	@Test
	public void xmpEditorOutlivesRecreation() throws Exception {
		File b = jpeg("b.jpg", 40, 30);
		MediaItem item = new MediaItem(RuntimeEnvironment.getApplication(), b);
		item.setRating(2);
		item.writeXmp();
		ActivityController<LegacyViewerActivity> c = Robolectric.buildActivity(LegacyViewerActivity.class,
				new Intent().setData(Uri.fromFile(b))).setup();
		shadowOf(c.get()).clickMenuItem(R.id.viewerXmp);
		settle();
		// Rating 2 was written to the XMP before opening, so the editor rebuilt by recreate must
		// still show it.
		c.recreate();
		settle();
		assertEquals(2, ((RatingBar) c.get().findViewById(R.id.ratingBar)).getRating(), 0);
	}

	/** Bitmap width / target width of each draw; a tile copied from a 257-pixel region says so. */
	private static List<String> frame(LegacyViewerActivity a) {
		final List<String> drawn = new ArrayList<>();
		Bitmap out = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		a.glRootView.draw(new Canvas(out) {
			@Override
			public void drawBitmap(Bitmap b, Rect src, RectF dst, Paint p) {
				// Only this drawBitmap overload is recorded, as bitmap width, a slash, then
				// destination width.
				drawn.add(b.getWidth() + "/" + dst.width() + (shadowOf(b).getDescription().contains("(257") ? " from 257" : ""));
			}
		});
		return drawn;
	}

	@Test
	public void largeImageIsDrawnFromTilesOnlyWhenZoomed() throws Exception {
		LegacyViewerActivity a = open(jpeg("big.jpg", 2000, 1500));
		// Fitted: the 320 x 240 preview alone.
		assertEquals("[320/320.0]", frame(a).toString());
		// Each touch here is a tap, and two taps 100 ms apart zoom to full size.
		touch(a, 1000, 100, 100);
		touch(a, 1100, 100, 100);
		// The first frame after zooming is discarded; tiles are checked only once background work
		// has settled.
		frame(a);
		settle();
		// Zoomed to full size: level 0 tiles (256 with borders) at 254 pixels a side.
		List<String> drawn = frame(a);
		// The 320-wide preview is now stretched to the full 2000 pixels, and six tiles follow it.
		assertEquals("320/2000.0", drawn.get(0));
		assertEquals(7, drawn.size());
		// Every tile must be exactly 256 wide drawn at 254, with no from-257 mark.
		for (String tile : drawn.subList(1, drawn.size()))
			assertEquals("256/254.0", tile);
	}
}
