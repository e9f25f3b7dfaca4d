package com.belvito;

// Resource ids used by the changelog dialog
public final class ChangelogViewIds {
	/**
	 * Compile-time constants are inlined into callers, so a change needs those callers recompiled.
	 */
	public static final int changelog_close = 2131558442;
	public static final int title_changelog = 2131558659;
	public static final int buy = 2131558437;
	public static final int website = 2131558758;
}
