package com.android.gallery3d.data;

/**
 * Told when the content it shows has changed and must be reloaded.
 */
public interface ContentListener
{
	void onContentDirty();
}
