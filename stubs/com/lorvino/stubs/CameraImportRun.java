package com.lorvino.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorvino.rawdroid.CameraImportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Not a test: a run of the camera import, as the gallery's USB item starts it, from the stand-in
 * camera serving the folder named by -Drawdroid.camera. Prints the last toast and what the gallery
 * is opened on.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraImportRun
{
	@Test
	public void run()
	{
		ShadowMtpDevice.attach(new File(System.getProperty(ShadowMtpDevice.FOLDER, "")));
		CameraImportActivity activity = Robolectric.setupActivity(CameraImportActivity.class);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
		Intent gallery = shadowOf(activity).getNextStartedActivity();
		if (gallery != null)
		{
			File destination = new File(gallery.getStringExtra("keyStartupDir"));
			System.out.println("Gallery opened on " + destination + ": " + Arrays.toString(destination.list()));
		}
	}
}
