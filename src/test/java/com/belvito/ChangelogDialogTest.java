/*
 * Robolectric tests that read whichever dialog was shown last through ShadowAlertDialog.
 * show(true) on ChangelogDialog must list every release and hide the negative button.
 * WhatsNewDialog.show(false) must show only the current release with the negative button, and
 * report its dismissal through dismissListener. A second show must open no dialog and report null.
 */
package com.belvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangelogDialogTest
{
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	private static String shownText()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void listsEveryReleaseWithoutBuyButtonOnAmazon()
	{
		new ChangelogDialog(activity).show(true);
		String text = shownText();
		assertTrue(text.contains("1.0"));
		assertTrue(text.contains("Choice between the new and the legacy image viewer"));
		assertTrue(text.contains("0.9 (beta)"));
		assertTrue(text.contains("Import from a USB camera"));
		assertTrue(text.contains("Website:"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button exists in this dialog but is hidden.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void whatsNewShowsCurrentReleaseOncePerVersion()
	{
		List<DialogInterface> told = new ArrayList<>();
		WhatsNewDialog whatsNew = new WhatsNewDialog(activity);
		whatsNew.dismissListener = told::add;
		whatsNew.show(false);
		String text = shownText();
		assertTrue(text.contains("Choice between the new and the legacy image viewer"));
		// An older release's heading must be absent.
		assertFalse(text.contains("0.9 (beta)"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// The listener must not fire while the dialog is still open.
		assertTrue(told.isEmpty());
		dialog.dismiss();
		// Dismiss callbacks go through the main looper, so it is drained before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(dialog), told);

		// The reset clears the latest dialog, so the null below proves that the second show
		// created none.
		ShadowAlertDialog.reset();
		whatsNew.show(false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With no dialog, the listener is still called once, with null.
		assertEquals(Arrays.asList(dialog, null), told);
	}
}
