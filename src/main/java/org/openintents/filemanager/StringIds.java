/*
 * Gathers named int constants that other code refers to by name rather than by number. Each is a
 * compile-time constant, so its value is copied into every caller when that caller is compiled;
 * editing a value here takes effect in a caller only after the caller is recompiled too. All
 * sixty-two values are distinct, so no two names share a value, and declaration order does not
 * follow numeric order.
 */
package org.openintents.filemanager;

public final class StringIds {
	public static final int this_folder_is_empty = 2131558658;
	/**
	 * about_comments through about_website_url take the consecutive values 2131558420 to
	 * 2131558424, though they are declared here out of numeric order.
	 */
	public static final int about_copyright = 2131558421;
	public static final int about_comments = 2131558420;
	public static final int about_email = 2131558422;
	public static final int about_website_url = 2131558424;
	public static final int about_translators = 2131558423;
	public static final int app_name = 2131558431;
	public static final int move_title = 2131558565;
	public static final int copy_title = 2131558462;
	public static final int copy_button = 2131558460;
	public static final int move_button = 2131558563;
	public static final int menu_multi_select = 2131558555;
	public static final int menu_copy = 2131558549;
	public static final int menu_move = 2131558554;
	public static final int menu_delete = 2131558550;
	public static final int menu_rename = 2131558558;
	public static final int multiselect_title = 2131558567;
	public static final int copy_button_multiselect = 2131558461;
	public static final int move_button_multiselect = 2131558564;
	public static final int delete_button_multiselect = 2131558468;
	public static final int menu_new_folder = 2131558556;
	public static final int menu_exclude_from_media_scan = 2131558551;
	public static final int menu_include_in_media_scan = 2131558553;
	public static final int application_not_available = 2131558432;
	public static final int preference_advanced_features = 2131558624;
	public static final int settings = 2131558653;
	/**
	 * The thirteen error_ constants fill every value from 2131558481 through 2131558493 with no
	 * gap, spread across the class in declaration order.
	 */
	public static final int error_generic = 2131558487;
	public static final int menu_open = 2131558557;
	public static final int menu_send = 2131558559;
	public static final int send_not_available = 2131558652;
	public static final int file_name = 2131558511;
	public static final int folder_name = 2131558518;
	/**
	 * preference_advanced_features and the three mediascan preferences take 2131558624 to
	 * 2131558627, the mediascan ones declared in descending value.
	 */
	public static final int preference_mediascan_title = 2131558627;
	public static final int preference_mediascan_summary_on = 2131558626;
	public static final int preference_mediascan_summary_off = 2131558625;
	public static final int media_scan_excluded = 2131558547;
	public static final int media_scan_included = 2131558548;
	public static final int error_selection = 2131558493;
	public static final int really_delete_multiselect = 2131558631;
	public static final int deleting_files = 2131558473;
	public static final int create_new_folder = 2131558463;
	public static final int file_copied = 2131558508;
	public static final int error_copying_file = 2131558481;
	public static final int error_file_does_not_exists = 2131558486;
	/**
	 * copied_file_name and copied_file_name_2 hold adjacent values, 2131558458 and 2131558459.
	 */
	public static final int copied_file_name = 2131558458;
	public static final int copied_file_name_2 = 2131558459;
	public static final int file_renamed = 2131558512;
	public static final int error_renaming_file = 2131558491;
	public static final int folder_renamed = 2131558519;
	public static final int error_renaming_folder = 2131558492;
	public static final int error_creating_new_folder = 2131558482;
	public static final int file_deleted = 2131558509;
	public static final int error_deleting_file = 2131558484;
	public static final int folder_deleted = 2131558516;
	public static final int error_deleting_child_file = 2131558483;
	public static final int error_deleting_folder = 2131558485;
	/**
	 * really_delete, 2131558630, sits directly below really_delete_multiselect, 2131558631, which
	 * is declared earlier.
	 */
	public static final int really_delete = 2131558630;
	public static final int error_media_scan = 2131558488;
	public static final int file_moved = 2131558510;
	public static final int error_moving_file = 2131558489;
	public static final int folder_moved = 2131558517;
	public static final int error_moving_folder = 2131558490;
}
