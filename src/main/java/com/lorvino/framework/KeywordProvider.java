package com.lorvino.framework;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Finds the keyword file: one keyword a line, leading tabs giving its depth.
 */
public class KeywordProvider
{
	/**
	 * @return the file named in the settings, or else keywords.txt in the app's external files
	 * folder; it may not exist
	 */
	public static File getKeywordFile(Context context)
	{
		String path = PreferenceManager.getDefaultSharedPreferences(context).getString("prefKeyKeywordFile", "");
		if (path.length() > 0)
			return new File(path);
		return new File(context.getExternalFilesDir(null), "keywords.txt");
	}
}
