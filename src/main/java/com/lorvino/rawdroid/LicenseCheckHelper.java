/*
 * Static license holder that posts a result to a UI handler. initialize stores the handler and
 * sends one message whose bundle holds demoResponse under the key "licenseResponse".
 * getCurrentLicense returns currentLicense, which starts as demo and is never changed here.
 * initialize has to run before any send, because the handler is null until then.
 */
package com.lorvino.rawdroid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvino.framework.LicenseManager;
import com.lorvino.framework.LicenseStatus;

public class LicenseCheckHelper extends LicenseManager
{
	private static final String logTag = LicenseCheckHelper.class.getSimpleName();

	private static Handler handler;
	private static final LicenseStatus demoResponse = LicenseStatus.demo;
	private static LicenseStatus currentLicense = LicenseStatus.demo;

	private static void sendLicenseResponse(LicenseStatus response)
	{
		Message message = handler.obtainMessage();

		Bundle bundle = new Bundle();
		bundle.putSerializable("licenseResponse", demoResponse);
		message.setData(bundle);
		
		handler.sendMessage(message);
	}
	
	public static void initialize(Context stub, Handler uiHandler)
	{
        handler = uiHandler;
		sendLicenseResponse(LicenseStatus.demo);
	}

	public static LicenseStatus getCurrentLicense()
	{
		return currentLicense;
	}
}
