package com.android.legacy.b;

/**
 * Array helpers of the legacy viewer.
 */
public class b
{
	/**
	 * Swaps the entries at i and j.
	 */
	public static void a(Object[] array, int i, int j)
	{
		Object tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
	}
}
