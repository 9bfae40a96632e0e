/*
 * Runs when clearing the correction database is confirmed: it empties ModiMapDataBaseTable in
 * MDB.db and closes it. It then resets the window's shared modiMapData and redraws the correction
 * info.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

final class ClearModiDbConfirmListener implements DialogInterface.OnClickListener
{
	final ModiMapWindow window;
	
	ClearModiDbConfirmListener(ModiMapWindow parent)
	{
		window = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ModiMapDbHelper dbHelper = new ModiMapDbHelper(window.getApplicationContext(), "MDB.db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("ModiMapDataBaseTable", null, null);
		db.close();
		String tip = "已清空纠偏数据库！";
		Toast.makeText(window, tip, Toast.LENGTH_SHORT).show();
		window.modiMapData.rowCount = 0;
		// These are the sentinels the ModiMapBounds constructor uses: an inverted range that holds
		// no point. selectedIndex is not reset here.
		window.modiMapData.minLon = Integer.MAX_VALUE;
		window.modiMapData.maxLon = Integer.MIN_VALUE;
		window.modiMapData.minLat = Integer.MAX_VALUE;
		window.modiMapData.maxLat = Integer.MIN_VALUE;
		// Resets the reference point to the unset sentinel, zeroes the offsets and sets firstPoint
		// back to true, as after construction.
		window.modiMapData.refLon = Integer.MAX_VALUE;
		window.modiMapData.refLat = Integer.MAX_VALUE;
		window.modiMapData.lonOffset = 0;
		window.modiMapData.latOffset = 0;
		window.modiMapData.firstPoint = true;
		window.refreshModiMapInfo();
	}
}
