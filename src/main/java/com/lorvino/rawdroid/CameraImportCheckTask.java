/*
 * Runs the first step of a camera import and shows an indeterminate spinner titled with the
 * device's maker and model. It loads the device's object handles on a background thread. It then
 * finishes the activity on failure or when space is short, and otherwise starts CameraImportTask.
 */
package com.lorvino.rawdroid;

import android.app.ProgressDialog;
import android.mtp.MtpDeviceInfo;
import android.widget.Toast;

import com.lorvino.framework.BackgroundTask;

public class CameraImportCheckTask extends BackgroundTask<Void, Void, Boolean>
{
	final CameraImportActivity activity;
	private ProgressDialog progressDialog;
	
	protected CameraImportCheckTask(CameraImportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		MtpDeviceInfo deviceInfo = activity.mtpDevice.getDeviceInfo();

		String title = "Import";
		// When getDeviceInfo gives null, the title stays "Import".
		if (deviceInfo != null)
			title = deviceInfo.getManufacturer() + " " + deviceInfo.getModel();
		
		
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return activity.loadObjectHandles();
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		if (!result)
		{
			Toast.makeText(activity, "USB Error 04: Failed to access storage.", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
			activity.finish();
		}
		else
		{
			progressDialog.dismiss();
			// Compares the destination's free space with importSize before any file is copied.
			if (activity.destination.getFreeSpace() < activity.importSize)
			{
				Toast.makeText(activity, R.string.warningNotEnoughSpace, Toast.LENGTH_LONG).show();
				activity.finish();
				return;
			}
			
			new CameraImportTask(activity).execute();
		}
	}
}
