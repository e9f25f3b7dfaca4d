/*
 * Holds four static int values: 8, 1, 2 and 3.
 */
package com.lorvino.rawdroid;

public class IntConstants
{
	public static int optionEight = 8;
	public static int optionOne = 1;
	public static int optionTwo = 2;
	public static int optionThree = 3;
}
