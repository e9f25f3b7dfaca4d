/*
 * Exercises MetaProvider through the application ContentResolver. Two rows with the same iso are
 * inserted, then the second row's Uri is queried, updated and deleted while the first row stays.
 * Each step reuses one ContentValues, so later puts overwrite name or iso in it.
 */
package com.lorvino.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetaProviderTest
{
	@Test
	public void insertQueryUpdateDelete()
	{
		Robolectric.setupContentProvider(MetaProvider.class);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("name", "a.dng");
		values.put("iso", "200");
		resolver.insert(MetaContract.CONTENT_URI, values);
		values.put("name", "b.dng");
		Uri row = resolver.insert(MetaContract.CONTENT_URI, values);

		// The row Uri narrows the match to the second insert even though both rows have iso 200,
		// so the count is one.
		Cursor cursor = resolver.query(row, null, "iso = ?", new String[]{"200"}, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("b.dng", cursor.getString(cursor.getColumnIndexOrThrow("name")));
		assertEquals(1, cursor.getCount());
		cursor.close();

		values.put("iso", "400");
		assertEquals(1, resolver.update(row, values, null, null));
		cursor = resolver.query(MetaContract.CONTENT_URI, new String[]{"name"}, "iso = ?", new String[]{"400"}, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("b.dng", cursor.getString(0));
		cursor.close();

		// Deleting through the row Uri removes only b.dng; the whole-table query afterwards still
		// finds a.dng.
		assertEquals(1, resolver.delete(row, null, null));
		cursor = resolver.query(row, null, null, null, null);
		assertFalse(cursor.moveToFirst());
		cursor.close();
		cursor = resolver.query(MetaContract.CONTENT_URI, null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
	}
}
