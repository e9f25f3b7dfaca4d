/*
 * One named int constant, inlined into callers at compile time.
 */
package com.belvito;

public final class ChangelogIds {
	public static final int changelog	= 2131034112;
}
