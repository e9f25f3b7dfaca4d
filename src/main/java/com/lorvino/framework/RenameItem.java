package com.lorvino.framework;

import android.util.Log;

import com.android.gallery3d.data.MediaItem;

import java.io.File;

/**
 * One image to rename, with its XMP sidecar.
 */
public class RenameItem
{
	private static final String TAG = RenameItem.class.getSimpleName();

	private final MediaItem item;

	public RenameItem(MediaItem item)
	{
		this.item = item;
	}

	/**
	 * Renames the file to base plus its extension, and its sidecar, if any, to base.xmp. A name
	 * that is already taken leaves both as they are.
	 */
	public void setNewName(String base)
	{
		File file = item.getFile();
		File dir = file.getParentFile();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		File target = new File(dir, base + (dot < 0 ? "" : name.substring(dot)));
		File sidecar = item.getXmpFile();
		File sidecarTarget = new File(dir, base + ".xmp");
		if (target.exists() || (sidecar.exists() && sidecarTarget.exists()) || !file.renameTo(target))
		{
			Log.e(TAG, "Could not rename " + file + " to " + target);
			return;
		}
		if (sidecar.exists() && !sidecar.renameTo(sidecarTarget))
			Log.e(TAG, "Could not rename " + sidecar + " to " + sidecarTarget);
	}
}
