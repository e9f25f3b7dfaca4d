package com.android.gallery3d.c;

import java.io.Closeable;
import java.io.IOException;

public class e
{
	/**
	 * Closes c, if there is one, ignoring any error.
	 */
	public static void a(Closeable c)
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
