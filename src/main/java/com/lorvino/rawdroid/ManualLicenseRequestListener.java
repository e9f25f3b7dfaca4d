/*
 * When the manual license preference is tapped, starts a license check with FullSettingsActivity's
 * context and handler and appends " (Request Sent)" to the preference's title. Returning true
 * marks the click as handled.
 */
package com.lorvino.rawdroid;

import android.preference.Preference;

final class ManualLicenseRequestListener implements Preference.OnPreferenceClickListener
{
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// Request license check
		LicenseCheckHelper.initialize(FullSettingsActivity.activity.getBaseContext(), FullSettingsActivity.licenseHandler);
		Preference licensePref = FullSettingsActivity.preferences.findPreference("prefKeyManualLicense");
		licensePref.setTitle(FullSettingsActivity.activity.getString(R.string.prefTitleManualLicense) + " (Request Sent)");
		return true;
	}
}
