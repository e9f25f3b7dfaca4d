package com.lorvino.framework;

/**
 * Base of the app's licence check helper.
 */
public class LicenseManager
{
}
