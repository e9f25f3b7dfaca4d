/*
 * Named int constants; each is a compile-time constant copied into callers when they compile, so a
 * changed value reaches a caller only after that caller is recompiled. All ten values differ.
 */
package org.openintents.filemanager;

public final class DrawableIds {
	public static final int ic_launcher_folder = 2130837588;
	public static final int ic_launcher_folder_open = 2130837589;
	public static final int ic_launcher_home = 2130837590;
	public static final int ic_launcher_home_small = 2130837591;
	public static final int ic_menu_back_small = 2130837592;
	public static final int ic_menu_forward_small = 2130837593;
	public static final int ic_menu_multiselect = 2130837594;
	public static final int icon_file = 2130837598;
	public static final int icon_sdcard = 2130837599;
	public static final int icon_sdcard_small = 2130837600;
}
