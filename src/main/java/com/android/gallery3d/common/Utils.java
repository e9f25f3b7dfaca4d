package com.android.gallery3d.common;

import java.io.Closeable;
import java.io.IOException;

public class Utils
{
	/**
	 * Closes c, if there is one, ignoring any error.
	 */
	public static void closeSilently(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException ignored)
		{
		}
	}
}
