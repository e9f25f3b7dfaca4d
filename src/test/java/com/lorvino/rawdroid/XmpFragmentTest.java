/*
 * Tests XmpFragment, which edits an image's rating, colour label and keywords. Each test shows the
 * fragment for a.jpg in the app's external files folder, edits through its views, then calls
 * replaceXmp with another item. A newly loaded MediaItem for a.jpg must then show the edits. The
 * keyword tree is read from keywords.txt in the same folder; without that file a toast reports the
 * error and the tree gets no adapter.
 */
package com.lorvino.rawdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.*;

import com.android.gallery3d.data.MediaItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class XmpFragmentTest
{
	Activity act = Robolectric.setupActivity(Activity.class);
	File dir = act.getExternalFilesDir(null);

	XmpFragment show()
	{
		XmpFragment f = XmpFragment.newInstance(new MediaItem(act, new File(dir, "a.jpg")));
		// commitNow adds the fragment at once, so its views can be found straight after show
		// returns.
		act.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f;
	}

	void click(int id)
	{
		act.findViewById(id).performClick();
	}

	/**
	 * Joins rating, label and sorted keywords into one string, so keyword order does not matter;
	 * an item with none of them set gives "NaNnullnull".
	 */
	String xmp(MediaItem m)
	{
		String[] k = m.getSubject();
		if (k != null) Arrays.sort(k);
		return m.getRating() + m.getLabel() + Arrays.toString(k);
	}

	@Test
	public void editReuseClear() throws Exception
	{
		// A tab nests Dog under Animals; clicking Travel, Animals and Dog is expected to leave
		// only Dog and Travel as keywords.
		Files.write(new File(dir, "keywords.txt").toPath(), "Animals\n\tDog\nTravel".getBytes());
		XmpFragment f = show();
		MediaItem a = f.xmp, b = new MediaItem(act, new File(dir, "b.jpg"));
		RatingBar bar = act.findViewById(R.id.ratingBar);
		bar.setRating(4);
		click(R.id.radioRed);
		ShadowAdapterView<?> tree = shadowOf((ListView) act.findViewById(R.id.keywordTreeView));
		for (String row : new String[] { "Travel", "Animals", "Dog" })
		{
			// The rows are filled again before each click, because a click can change which rows
			// the tree shows.
			tree.populateItems();
			tree.clickFirstItemContainingText(row);
		}
		// Switching the fragment to b stores a's edits, which a fresh load of a.jpg then reads
		// back.
		f.replaceXmp(b);
		String edits = "4.0Red[Dog, Travel]";
		assertEquals(edits, xmp(new MediaItem(act, a.getFile())));

		// Reuse applies the edits just stored for a to the current item b.
		click(R.id.buttonReuseXmp);
		assertEquals(edits, xmp(new MediaItem(act, b.getFile())));

		f.replaceXmp(a);
		// Clear sets the bar back to 0 and removes a's stored rating, label and keywords.
		click(R.id.buttonClear);
		assertEquals(0, bar.getRating(), 0);
		assertEquals("NaNnullnull", xmp(new MediaItem(act, a.getFile())));
	}

	@Test
	public void zeroRatingStaysThroughALabelEdit() throws Exception
	{
		MediaItem a = new MediaItem(act, new File(dir, "a.jpg"));
		// A stored rating of 0 must not be lost when only the label is edited afterwards.
		a.setRating(0);
		a.writeXmp();
		XmpFragment f = show();
		click(R.id.radioRed);
		f.replaceXmp(new MediaItem(act, new File(dir, "b.jpg")));
		assertEquals("0.0Rednull", xmp(new MediaItem(act, a.getFile())));
	}

	@Test
	public void fiveFullStarsAndSpinnerUnpick() throws Exception
	{
		MediaItem a = new MediaItem(act, new File(dir, "a.jpg"));
		a.setSubject(new String[] { "Print", "alps" });
		a.writeXmp();
		XmpFragment f = show();
		shadowOf(Looper.getMainLooper()).idle();
		RatingBar bar = act.findViewById(R.id.ratingBar);
		// Each star is one intrinsic width of the progress drawable, and touching the middle of
		// star n, (n - 0.5) widths past the left padding, must give rating n; star 5 is hit at
		// padding + 4.5 widths.
		float star = bar.getProgressDrawable().getIntrinsicWidth();
		for (int n = 1; n <= 5; n++)
		{
			float x = bar.getPaddingLeft() + (n - 0.5f) * star;
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
			assertEquals(n, bar.getRating(), 0);
		}
		act.findViewById(R.id.multiSpinnerKeywords).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking item 2 of the keyword dialog leaves "alps" as the only keyword stored for a.jpg
		// once the fragment switches to b.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		f.replaceXmp(new MediaItem(act, new File(dir, "b.jpg")));
		assertEquals("[alps]", Arrays.toString(new MediaItem(act, a.getFile()).getSubject()));
	}

	@Test
	public void missingKeywordFile()
	{
		show();
		// No keywords.txt was written in this test, so showing the fragment must raise the
		// keyword-required toast.
		assertEquals(act.getString(R.string.errorKeywordRequired), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) act.findViewById(R.id.keywordTreeView)).getAdapter());
	}
}
