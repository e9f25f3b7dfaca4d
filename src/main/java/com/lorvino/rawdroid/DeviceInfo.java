package com.lorvino.rawdroid;

import android.os.Build;

public class DeviceInfo
{
	/**
	 * The API level of the running system.
	 */
	public static final int apiLevel = Build.VERSION.SDK_INT;
}
