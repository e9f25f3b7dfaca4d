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
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Imports the images of a USB camera (MTP) into a folder of the pictures directory named for the
 * day, then opens the gallery on it. Started when a camera is attached (the device comes in the
 * intent) or from the gallery (the first device attached).
 */
public class CameraImportActivity extends Activity
{
	// The files the gallery shows: JPEG/PNG, TIFF and the RAW formats.
	private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
			"jpg", "jpeg", "png", "tif", "tiff",
			"3fr", "arw", "cr2", "cr3", "crw", "dcr", "dng", "erf", "iiq", "kdc", "mef", "mos", "mrw",
			"nef", "nrw", "orf", "pef", "raf", "raw", "rw2", "rwl", "sr2", "srf", "srw", "x3f"));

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

				String name = info.getName();
				if (IMAGE_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US)))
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
