/*
 * Copies each object on a connected camera into the destination folder on a background thread. A
 * horizontal progress bar steps once per object, and cancelling stops the loop before the next
 * object. The names of objects that fail are collected and shown in one toast. The folder is then
 * opened in RawDroid and the import activity finishes.
 */
package com.lorvino.rawdroid;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.mtp.MtpObjectInfo;
import android.widget.Toast;

import com.lorvino.framework.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraImportTask extends BackgroundTask<Void, Void, List<String>> implements DialogInterface.OnCancelListener
{
	final CameraImportActivity activity;
	/**
	 * Set on the UI thread by onCancel and read at the top of each loop pass, so an object already
	 * being copied still finishes.
	 */
	private boolean cancelled;
	private ProgressDialog progressDialog;
	
	protected CameraImportTask(CameraImportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(R.string.importingImages);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(this);
		progressDialog.setMax(activity.objectHandles.size());
		progressDialog.show();
	}

	@Override
	protected List<String> doInBackground(Void... params)
	{
		
		List<String> failedFiles = new ArrayList<String>();
		for (int objectHandle : activity.objectHandles)
		{
			if (cancelled)
				break;
			
			MtpObjectInfo info = activity.mtpDevice.getObjectInfo(objectHandle);

			if (info != null)
			{
				String fileName = info.getName();
				File dest = new File(activity.destination, fileName);

				// A device-supplied name such as "../x" would resolve outside the destination, so
				// such objects are reported as failed and not copied.
				if (!isWithin(activity.destination, dest))
				{
					failedFiles.add(fileName);
					publishProgress();
					continue;
				}

				// Files already present are skipped and are not counted as failures.
				if (!dest.exists())
				{
					if (!activity.mtpDevice.importFile(objectHandle, dest.getPath()))
						failedFiles.add(fileName);
				}
			}
			// Every object advances the bar, so it reaches its maximum.
			publishProgress();
		}
		return failedFiles;
	}

	private static boolean isWithin(File base, File file)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			// The trailing separator keeps a sibling such as /sd/Photos2 from matching the base
			// /sd/Photos.
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		}
		catch (IOException e)
		{
			// A path that cannot be resolved counts as outside, so the object is reported as
			// failed.
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(List<String> result)
	{
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		if (result.size() > 0)
		{
			String failed = "Failed files: ";
			for (String fileName : result)
			{
				failed += fileName + ", ";
			}
			Toast.makeText(activity, failed, Toast.LENGTH_LONG).show();
		}

		// Open the folder contents
		Intent i = new Intent(activity, RawDroid.class);
		i.putExtra(RawDroid.KEY_STARTUP_DIR, activity.destination.getPath());
		activity.startActivity(i);
		activity.finish();
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		progressDialog.incrementProgressBy(1);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		cancelled = true;
	}
}
