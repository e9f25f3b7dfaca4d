/*
 * Opens FullSettingsActivity, reads two preferences from its static preferences screen and clicks
 * the manual licence request through its listener. After the main looper runs the posted result,
 * the request title shows it was sent and the info summary changes from not checked to Demo.
 */
package com.lorvino.rawdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullSettingsActivityTest
{
	@Test
	public void manualLicenseRequestShowsDemo()
	{
		Robolectric.setupActivity(FullSettingsActivity.class);
		Preference request = FullSettingsActivity.preferences.findPreference("prefKeyManualLicense");
		Preference info = FullSettingsActivity.preferences.findPreference("prefKeyLicenseInfo");
		assertEquals("Not checked yet", info.getSummary().toString());

		request.getOnPreferenceClickListener().onPreferenceClick(request);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Request licence check (Request Sent)", request.getTitle().toString());
		assertEquals("Demo", info.getSummary().toString());
	}
}
