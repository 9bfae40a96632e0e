/*
 * Creates the site database's four tables. Three site tables share the coordinate, label, ID and
 * info columns, and cellInfoDataBase adds Bearing and BeamWidth. An upgrade drops all four and
 * recreates them empty.
 */
package com.NorteTra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SiteDbHelper extends SQLiteOpenHelper
{
	public SiteDbHelper(Context context, String name)
	{
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{	
		// ClearSiteDbConfirmListener picks among these three tables by clearOperator and UI
		// language, so the table names must stay in step with it.
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTabletest2" +
				"(Longitude double,Latitude double,Label varchar," +
				"ID varchar,Info varchar)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTable2" +
				"(Longitude double,Latitude double,Label varchar," +
				"ID varchar,Info varchar)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS SiteDataBaseTable3" +
				"(Longitude double,Latitude double,Label varchar," +
				"ID varchar,Info varchar)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS cellInfoDataBase" +
				"(Longitude double,Latitude double,Label varchar," +
				"ID varchar,Info varchar,Bearing double,BeamWidth double)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTabletest2");
		db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTable2");
		db.execSQL("DROP TABLE IF EXISTS SiteDataBaseTable3");
		db.execSQL("DROP TABLE IF EXISTS cellInfoDataBase");
		onCreate(db);
	}
};
