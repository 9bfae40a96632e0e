/*
 * Creates and upgrades a SQLite database whose HistorySiteDataBaseTable stores a coordinate plus
 * label, BSID, SID, NID, LAC, CID and info text per site. An upgrade drops the table and its rows,
 * then rebuilds it.
 */
package com.NorteTra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistorySiteDbHelper extends SQLiteOpenHelper
{
	public HistorySiteDbHelper(Context context, String name)
	{
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS HistorySiteDataBaseTable" +
				"(Longitude double,Latitude double," +
				"Label varchar,BSID varchar,SID varchar," +
				"NID varchar,LAC varchar,CID varchar,Info varchar)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS HistorySiteDataBaseTable");
		onCreate(db);
	}
};
