/*
 * Drives the first-start tutorial from Gallery.start by clicking its next button until it hides. A
 * limit of 30 stages keeps a tutorial that never hides from looping forever. One test records the
 * selected media items after each click, checks that the tutorial ends at stage 25 with no action
 * or multi-select mode left on, and checks that a second start shows no tutorial. The other checks
 * that a folder whose first entries are subfolders starts no other activity.
 */
package com.lorvino.rawdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.lorvino.dcraw.TestImages;

import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nextWalksEveryStageOnFirstStartOnly() throws Exception
	{
		// Four 8x8 solid JPEGs give the tutorial images to select; the recorded numbers are their
		// positions in mediaItems.
		for (String name : "a b c d".split(" "))
			Files.write(folder.newFile(name + ".jpg").toPath(), TestImages.jpeg(TestImages.solid(8, 8, 0)));
		RawDroid droid = Gallery.start(folder.getRoot().getPath());
		StringBuilder selected = new StringBuilder();
		while (droid.tutorial.isShown() && droid.tutorialStage < 30)
		{
			droid.tutorial.nextButton.performClick();
			// Runs work posted to the main looper so that selection changes made by the click are
			// in place before they are read.
			ShadowLooper.idleMainLooper();
			// Each click appends a '|' and then the selected indices, so the string holds one
			// group per click, in click order.
			selected.append('|');
			for (Object image : droid.selectedImages)
				selected.append(droid.mediaItems.indexOf(image));
		}
		// Stage 11 selects the first image, 12 the first and third, 14 all, 16 the second, 17-20
		// the second to fourth; 1-10, 13, 15, 22, 23 and the end none.
		assertEquals("|||||||||||0|02||0123||1|123|123|123|123|||", selected.toString());
		assertEquals(25, droid.tutorialStage);
		assertFalse(droid.tutorial.isShown() || RawDroid.inActionMode || droid.multiSelectMode);
		// A second start in the same folder creates no tutorial at all.
		assertNull(Gallery.start(folder.getRoot().getPath()).tutorial);
	}

	@Test
	public void staysInAFolderBeginningWithSubfolders() throws Exception
	{
		folder.newFolder("a");
		folder.newFolder("b");
		Files.write(folder.newFile("c.jpg").toPath(), TestImages.jpeg(TestImages.solid(8, 8, 0)));
		RawDroid droid = Gallery.start(folder.getRoot().getPath());
		while (droid.tutorial.isShown() && droid.tutorialStage < 30)
			droid.tutorial.nextButton.performClick();
		assertEquals(25, droid.tutorialStage);
		// No started activity means the tutorial did not move into subfolder a or b.
		assertNull(shadowOf(droid).getNextStartedActivity());
	}
}
