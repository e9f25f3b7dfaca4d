package com.lorvino.rawdroid;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.belvito.ChangelogDialog;
import com.lorvino.framework.LicenseStatus;

/**
 * The settings screen (res/xml/preferences.xml). The preference listeners reach it through the
 * static fields, which hold the screen that was created last.
 */
public class FullSettingsActivity extends PreferenceActivity
{
	// The paid app, whose store page the upgrade item opens.
	private static final String PRO_PACKAGE = "com.example.photoapp";
	private static final String KEY_INFO = "prefKeyInfo";
	private static final String KEY_LICENSE_INFO = "prefKeyLicenseInfo";
	private static final String KEY_UPGRADE = "prefKeyUpgrade";
	private static final String KEY_MANUAL_LICENSE = "prefKeyManualLicense";

	static FullSettingsActivity activity;
	static PreferenceScreen preferences;
	static LicenseResponseHandler licenseHandler;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		activity = this;
		preferences = getPreferenceScreen();
		licenseHandler = new LicenseResponseHandler();

		preferences.findPreference(KEY_INFO).setOnPreferenceClickListener(new ShowInfoPreferenceListener());
		preferences.findPreference(KEY_LICENSE_INFO).setOnPreferenceClickListener(new ShowLicenseInfoPreferenceListener());
		preferences.findPreference(KEY_UPGRADE).setOnPreferenceClickListener(new ShowUpgradePreferenceListener());
		preferences.findPreference(KEY_MANUAL_LICENSE).setOnPreferenceClickListener(new ManualLicenseRequestListener());
	}

	/**
	 * Shows the state that the licence check sent back on the licence info item.
	 */
	static void onLicenseResponse(LicenseStatus response)
	{
		String text;
		switch (LicenseStateSwitchMap.$SwitchMap$com$lorvino$framework$LicenseStatus[response.ordinal()])
		{
			case 2:
				text = activity.getString(R.string.licensePro);
				break;
			case 3:
				text = activity.getString(R.string.licenseDemo);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				// modified_0x000 to modified_0x003 give codes 0 to 3
				text = activity.getString(R.string.licenseModified, response.ordinal() - LicenseStatus.modified_0x000.ordinal());
				break;
			default:
				text = activity.getString(R.string.licenseError);
				break;
		}
		preferences.findPreference(KEY_LICENSE_INFO).setSummary(text);
	}

	static void showInfo()
	{
		new ChangelogDialog(activity).show(false);
	}

	/**
	 * Shows the licence state of the licence info item in a dialog.
	 */
	static void showLicenseInfo()
	{
		new AlertDialog.Builder(activity)
				.setTitle(R.string.prefTitleLicenseInfo)
				.setMessage(preferences.findPreference(KEY_LICENSE_INFO).getSummary())
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * Opens the store page of the paid app, when something can open it.
	 */
	static void showUpgrade()
	{
		Intent store = ChangelogDialog.getStoreIntent(activity, PRO_PACKAGE);
		if (store != null)
			activity.startActivity(store);
	}
}
