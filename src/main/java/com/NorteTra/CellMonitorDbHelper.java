/*
 * Creates and upgrades a SQLite database whose CellMonitorTable stores text Info for each CellID
 * under an auto-incrementing _id. An upgrade drops the table and its data, then rebuilds it
 * through onCreate.
 */
package com.NorteTra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CellMonitorDbHelper extends SQLiteOpenHelper
{	
	public CellMonitorDbHelper(Context context, String name)
	{
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS CellMonitorTable" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				" CellID varchar,Info varchar)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS CellMonitorTable");
		onCreate(db);
	}
};
