/*
 * Carries out a confirmed clear of SCDB.db. It deletes the site table chosen by the UI language
 * and option.clearOperator, always empties cellInfoDataBase, shows a toast and calls
 * showRecordCounts with View.VISIBLE.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

final class ClearSiteDbConfirmListener implements DialogInterface.OnClickListener
{
	final OtherOption option;
	
	ClearSiteDbConfirmListener(OtherOption parent)
	{
		option = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		SQLiteDatabase db = null;
		try
		{
			SiteDbHelper dbHelper = new SiteDbHelper(option.getApplicationContext(), "SCDB.db");
			db = dbHelper.getWritableDatabase();
			// clearOperator 2, 3 and 1 select Tabletest2, Table2 and Table3; any other value clears
			// none of them.
			if (!AppConfig.englishUi)
			{
				if (option.clearOperator == 2)
				{
					db.delete("SiteDataBaseTabletest2", null, null);
				}
				else if (option.clearOperator == 3)
				{
					db.delete("SiteDataBaseTable2", null, null);
				}
				else if (option.clearOperator == 1)
				{
					db.delete("SiteDataBaseTable3", null, null);
				}
			}
			else
			{
				// The English UI always clears SiteDataBaseTabletest2, whatever clearOperator
				// holds.
				db.delete("SiteDataBaseTabletest2", null, null);
			}
			
			// Emptied in every branch, even when clearOperator matched none of the site tables.
			db.delete("cellInfoDataBase", null, null);
			if (AppConfig.englishUi)
			{
				Toast.makeText(option, "Clear databse finish!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(option, "已清空数据库！", Toast.LENGTH_SHORT).show();
			}
			
			option.showRecordCounts(View.VISIBLE);
		}
		finally
		{
			// Closes the database even when a delete throws; if opening failed, db is still null
			// and close is skipped.
			if (db != null)
			{
				db.close();
			}
		}
	}	
}
