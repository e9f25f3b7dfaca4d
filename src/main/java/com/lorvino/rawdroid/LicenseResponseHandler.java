/*
 * Receives license responses as Messages on its Looper and passes the LicenseStatus stored under
 * "licenseResponse" to FullSettingsActivity.onLicenseResponse.
 */
package com.lorvino.rawdroid;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvino.framework.LicenseStatus;

class LicenseResponseHandler extends Handler
{
	@Override
	public void handleMessage(Message inputMessage)
	{
		// Gets the license response from the incoming Message object.
		Bundle b = inputMessage.getData();
		LicenseStatus response = (LicenseStatus)b.getSerializable("licenseResponse");
		FullSettingsActivity.onLicenseResponse(response);
	}
}
