/*
 * Opens the SQLite database named "meta" at the version set by MetaProvider. On first creation it
 * builds one table of image metadata: camera, exposure and location fields stored as text, plus
 * pixel and thumbnail sizes as integers. Any version change drops the table and builds it afresh.
 */
package com.lorvino.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class MetaDatabaseHelper extends SQLiteOpenHelper
{	
	MetaDatabaseHelper(Context context)
	{
		// Null selects the default cursor factory.
		super(context, "meta", null, MetaProvider.DATABASE_VERSION);	
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		createTable(db);
	}
	
	private void createTable(SQLiteDatabase db)
	{
		db.execSQL(
				"CREATE TABLE meta ("
	        		+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
	        		+ "name TEXT, "
	        		+ "timestamp TEXT, "
	        		+ "model TEXT, "
	        		+ "aperture TEXT, "
	        		+ "exposure TEXT, "
	        		+ "flash TEXT, "
	        		+ "focal_length TEXT, "
	        		+ "iso TEXT, "
	        		+ "white_balance TEXT, "
	        		+ "height INTEGER, "
	        		+ "width INTEGER, "
	        		+ "latitude TEXT, "
	        		+ "longitude TEXT, "
	        		+ "altitude TEXT, "
	        		+ "media_id TEXT, "
	        		+ "orientation INTEGER, "
	        		+ "make TEXT, "
	        		+ "uri TEXT,"
                    + "thumb_height INTEGER,"
                    + "thumb_width INTEGER"
	        		+ ");"
				);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every upgrade discards all stored rows instead of migrating them.
		db.execSQL("DROP TABLE IF EXISTS meta;");
		createTable(db);
	}

}
