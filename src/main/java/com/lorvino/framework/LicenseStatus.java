package com.lorvino.framework;

/**
 * The states a licence check can report.
 */
public enum LicenseStatus
{
	error, pro, demo, modified_0x000, modified_0x001, modified_0x002, modified_0x003
}
