/*
 * Builds a table from each LicenseStatus ordinal to a case number from 1 to 7, in the order error,
 * pro, demo, then the four modified_0x constants, so that a switch can branch on a plain int.
 */
package com.lorvino.rawdroid;

import com.lorvino.framework.LicenseStatus;

class LicenseStateSwitchMap
{
	/**
	 * The table is sized by the number of enum constants, and any entry not set below stays 0.
	 */
	static final int[] $SwitchMap$com$lorvino$framework$LicenseStatus = new int[LicenseStatus.values().length];

	static
	{
		// Each store sits in its own try, so a constant that is absent at run time leaves only its
		// own entry at 0 and does not stop the rest of the table.
		try
		{
			$SwitchMap$com$lorvino$framework$LicenseStatus[LicenseStatus.error.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$lorvino$framework$LicenseStatus[LicenseStatus.pro.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$lorvino$framework$LicenseStatus[LicenseStatus.demo.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$lorvino$framework$LicenseStatus[LicenseStatus.modified_0x000.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$lorvino$framework$LicenseStatus[LicenseStatus.modified_0x001.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$lorvino$framework$LicenseStatus[LicenseStatus.modified_0x002.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			$SwitchMap$com$lorvino$framework$LicenseStatus[LicenseStatus.modified_0x003.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
