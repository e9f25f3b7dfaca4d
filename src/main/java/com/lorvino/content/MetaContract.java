/*
 * Holds the meta table's content URI; both constants refer to one Uri object, and BaseColumns
 * supplies _ID.
 */
package com.lorvino.content;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MetaContract implements BaseColumns
{
    public MetaContract() {}
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorvino.content.MetaProvider/meta");
    public static final Uri META_CONTENT_URI = CONTENT_URI;
}
