/*
 * Creates and upgrades a SQLite database whose ModiMapDataBaseTable pairs coordinates with
 * longitude and latitude fix values stored as text. An upgrade drops the table and its rows, then
 * rebuilds it.
 */
package com.NorteTra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ModiMapDbHelper extends SQLiteOpenHelper
{
	public ModiMapDbHelper(Context context, String name)
	{
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS ModiMapDataBaseTable" +
				"(Longitude double,Latitude double," +
				"LngFixValue varchar,LatFixValue varchar)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS ModiMapDataBaseTable");
		onCreate(db);
	}
};
