package com.lorvino.rawdroid;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Imports the images of a USB camera (MTP) into a folder of the pictures directory named for the
 * day, then opens the gallery on it. Started when a camera is attached (the device comes in the
 * intent) or from the gallery (the first device attached).
 */
public class CameraImportActivity extends Activity
{
	MtpDevice mtpDevice;
	File destination;
	long importSize;
	List<Integer> objectHandles;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		UsbDevice usbDevice = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
		if (usbDevice == null)
		{
			Iterator<UsbDevice> devices = usbManager.getDeviceList().values().iterator();
			if (!devices.hasNext())
			{
				Toast.makeText(this, R.string.noUsbDevice, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			usbDevice = devices.next();
		}

		UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
		mtpDevice = new MtpDevice(usbDevice);
		if (connection == null || !mtpDevice.open(connection))
		{
			Toast.makeText(this, R.string.usbOpenFailed, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), date);
		destination.mkdirs();

		new CameraImportCheckTask(this).execute();
	}

	/**
	 * Lists the image objects of every storage into objectHandles and sums their sizes into
	 * importSize. False when the device doesn't answer.
	 */
	boolean loadObjectHandles()
	{
		int[] storageIds = mtpDevice.getStorageIds();
		if (storageIds == null)
			return false;

		objectHandles = new ArrayList<Integer>();
		importSize = 0;
		for (int storageId : storageIds)
		{
			// Format 0 and parent 0: objects of every format in every folder of the storage.
			int[] handles = mtpDevice.getObjectHandles(storageId, 0, 0);
			if (handles == null)
				return false;

			for (int handle : handles)
			{
				MtpObjectInfo info = mtpDevice.getObjectInfo(handle);
				if (info == null)
					continue;

				// The images the gallery shows: RAW and native, not XMP sidecars.
				String kind = RawDroid.kindOf(this, new File(info.getName()));
				if (kind != null && !kind.equals("xmp"))
				{
					objectHandles.add(handle);
					importSize += info.getCompressedSize();
				}
			}
		}
		return true;
	}

	@Override
	protected void onDestroy()
	{
		if (mtpDevice != null)
			mtpDevice.close();
		super.onDestroy();
	}
}
