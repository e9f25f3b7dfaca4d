/*
 * Calls FullSettingsActivity.showInfo when the preference is tapped and reports the click as
 * handled.
 */
package com.lorvino.rawdroid;

import android.preference.Preference;

final class ShowInfoPreferenceListener implements Preference.OnPreferenceClickListener
{
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		FullSettingsActivity.showInfo();
		return true;
	}
}
