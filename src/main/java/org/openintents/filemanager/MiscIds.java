/*
 * Two distinct named int constants, inlined into callers at compile time.
 */
package org.openintents.filemanager;

public final class MiscIds {
    public static final int mimetypes = 2131034114;
    public static final int preferences = 2131034117;
}
