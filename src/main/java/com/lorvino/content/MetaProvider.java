/*
 * Serves the meta table of MetaDatabaseHelper's database as a ContentProvider. uriMatcher sorts
 * each Uri into the whole table or one row, and the selection helpers turn a row Uri into an id
 * clause bound to its last path segment. Successful inserts, and every update and delete, notify
 * observers of the Uri; query cursors watch that Uri, so open cursors learn of changes.
 */
package com.lorvino.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Image metadata rows of the meta table, as a whole (CONTENT_URI) or one by id (CONTENT_URI/#).
 */
public class MetaProvider extends ContentProvider
{
	static final int DATABASE_VERSION = 1;

	private static final int META = 1;
	private static final int META_ID = 2;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * The "#" pattern matches only a numeric segment, so meta/abc is no match.
	 */
	static
	{
		uriMatcher.addURI(MetaContract.CONTENT_URI.getAuthority(), "meta", META);
		uriMatcher.addURI(MetaContract.CONTENT_URI.getAuthority(), "meta/#", META_ID);
	}

	private MetaDatabaseHelper helper;

	@Override
	public boolean onCreate()
	{
		helper = new MetaDatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri)
	{
		// match throws on an unknown Uri, so getType never answers for one.
		return (match(uri) == META ? "vnd.android.cursor.dir" : "vnd.android.cursor.item") + "/vnd.lorvino.meta";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Cursor cursor = helper.getReadableDatabase().query("meta", projection, selection(uri, selection),
				selectionArgs(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		if (match(uri) != META)
			throw new IllegalArgumentException("Cannot insert into " + uri);
		// SQLite's insert gives -1 on failure, which returns null without a notification.
		long id = helper.getWritableDatabase().insert("meta", null, values);
		if (id < 0)
			return null;
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(MetaContract.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int count = helper.getWritableDatabase().update("meta", values, selection(uri, selection),
				selectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = helper.getWritableDatabase().delete("meta", selection(uri, selection),
				selectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static int match(Uri uri)
	{
		int match = uriMatcher.match(uri);
		if (match == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown Uri " + uri);
		return match;
	}

	/**
	 * A single row's Uri narrows the caller's selection to its id, given as the first argument.
	 */
	private static String selection(Uri uri, String selection)
	{
		if (match(uri) == META)
			return selection;
		// For meta/5 with selection "name = ?" this gives MetaContract._ID " = ? AND (name = ?)".
		// The parentheses keep an OR in the caller's clause from escaping the id test.
		return MetaContract._ID + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	private static String[] selectionArgs(Uri uri, String[] selectionArgs)
	{
		if (match(uri) == META)
			return selectionArgs;
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		// The id goes first because its placeholder comes first; the args above become {"5",
		// caller's args...}.
		args[0] = uri.getLastPathSegment();
		if (count > 0)
			System.arraycopy(selectionArgs, 0, args, 1, count);
		return args;
	}
}
