/*
 * Three named int constants with distinct, consecutive values fixed at compile time.
 */
package org.openintents.filemanager;

public final class LayoutIds {
	public static final int dialog_new_folder = 2130903065;
	public static final int filelist = 2130903066;
	public static final int filelist_item = 2130903067;
}
