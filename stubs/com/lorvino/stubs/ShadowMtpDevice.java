package com.lorvino.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.mtp.MtpObjectInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * STAND-IN for a USB camera, which a JVM can't have: a Robolectric shadow of android.mtp.MtpDevice
 * serving the files of the folder named by the system property "rawdroid.camera" as one storage of
 * MTP objects, handle i + 1 for the i-th file by name. Each name is Uri-decoded, so a file
 * "..%2Fx.jpg" stands for an object a faulty camera calls "../x.jpg". Without that folder the
 * storage can't be read (no storage ids).
 */
@Implements(MtpDevice.class)
public class ShadowMtpDevice
{
	public static final String FOLDER = "rawdroid.camera";
	private static final int STORAGE = 0x00010001;

	private File[] files;

	/**
	 * Attaches the camera serving folder: lists it in UsbManager and runs background tasks in line.
	 */
	public static void attach(File folder)
	{
		System.setProperty(FOLDER, folder.getPath());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context context = RuntimeEnvironment.getApplication();
		UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
	}

	@Implementation
	protected boolean open(UsbDeviceConnection connection)
	{
		files = new File(System.getProperty(FOLDER, "")).listFiles();
		if (files != null)
			Arrays.sort(files);
		return true;
	}

	@Implementation
	protected void close()
	{
		files = null;
	}

	@Implementation
	protected MtpDeviceInfo getDeviceInfo()
	{
		MtpDeviceInfo info = ReflectionHelpers.callConstructor(MtpDeviceInfo.class);
		ReflectionHelpers.setField(info, "mManufacturer", "Stand-in");
		ReflectionHelpers.setField(info, "mModel", "camera");
		return info;
	}

	@Implementation
	protected int[] getStorageIds()
	{
		return files == null ? null : new int[] { STORAGE };
	}

	@Implementation
	protected int[] getObjectHandles(int storageId, int format, int parent)
	{
		if (files == null || storageId != STORAGE)
			return null;
		int[] handles = new int[files.length];
		for (int i = 0; i < handles.length; i++)
			handles[i] = i + 1;
		return handles;
	}

	@Implementation
	protected MtpObjectInfo getObjectInfo(int handle)
	{
		File file = files[handle - 1];
		String name = Uri.decode(file.getName());
		return new MtpObjectInfo.Builder().setObjectHandle(handle).setStorageId(STORAGE).setName(name)
				.setFormat(name.toLowerCase().matches(".*\\.jpe?g") ? MtpConstants.FORMAT_EXIF_JPEG : MtpConstants.FORMAT_UNDEFINED)
				.setCompressedSize(file.length()).build();
	}

	@Implementation
	protected boolean importFile(int handle, String destPath)
	{
		try
		{
			Files.copy(files[handle - 1].toPath(), new File(destPath).toPath());
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}
