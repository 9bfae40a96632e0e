/*
 * Imports a correction file from SignalSiteMap/DataBase on external storage into
 * ModiMapDataBaseTable of MDB.db, in the background, while a spinner dialog is shown. The first
 * line must contain the device id in upper case. Each later row of Z-separated hex fields is
 * converted with a per-row key taken from that id. Coordinate bounds go into the window's shared
 * modiMapData, and onPostExecute recounts the rows and reports the outcome.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class CreateModiDbTask extends AsyncTask<String, Integer, Integer>
{
	final ModiMapWindow window;
	ProgressDialog progressDialog;
	
	public CreateModiDbTask(ModiMapWindow parent, Context context)
	{
		window = parent;
		// The dialog appears as soon as the task is built, before execute runs.
		progressDialog = new ProgressDialog(context, 0);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("创建地图纠偏数据库，请勿退出");
		progressDialog.setMessage("请稍候...");
		progressDialog.show();
	}
	
	private Integer importModiData(String... params)
	{
		int ret = 0;
		String strFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/SignalSiteMap/DataBase/" + params[0];
		// Bounds start inverted so that the first row sets both ends; with no rows they stay at
		// 180/-180 and 90/-90.
		double dMinLon = 180.0;
		double dMaxLon = -180.0;
		double dMinLat = 90.0;
		double dMaxLat = -90.0;
		
		TelephonyManager tm = (TelephonyManager)window.getSystemService(
										Context.TELEPHONY_SERVICE); 
		String szImei = tm.getDeviceId();
		if (null == szImei)
		{
			return 0;
		}
		
		BufferedReader inReader = null;
		SQLiteDatabase db = null;
		int index = 0;
		try
		{
			inReader = new BufferedReader(new InputStreamReader(new FileInputStream(strFilePath),"GB2312"));				
			ModiMapDbHelper dbHelper = new ModiMapDbHelper(window.getApplicationContext(), "MDB.db");
			db = dbHelper.getWritableDatabase();
			// The table is emptied before the header check, so a file for another device leaves it
			// empty.
			db.delete("ModiMapDataBaseTable", null, null);
			// Reads the last character of the device id as a hex digit, 0 to 15; a non-hex
			// character throws and the import returns 0.
			int j = Integer.parseInt(szImei.substring(szImei.length() - 1, szImei.length()), 16);
			String strLine = inReader.readLine();
			// An empty file gives null here; the exception is caught below and the import returns
			// 0.
			if (!strLine.contains(szImei.toUpperCase()))
			{
				window.updateManager.logMessage("I: strLine:" + strLine);
				window.updateManager.logMessage("I: DeviceID:" + szImei);
				return 0;
			}
			
			while ((strLine = inReader.readLine()) != null)
			{
				// Each hex field is offset by a key taken from the device id digits
				int k = Integer.parseInt(szImei.substring(index % szImei.length(), 
						(index % szImei.length()) + 1), 16);
				// Example: digit 3 at this position and a last digit 5 give k = 8. Coordinate
				// fields then lose 984 before dividing by 100, and fix fields lose 98760.
				k = k + j;
				String[] strSplit = strLine.split("Z");
				// Short rows are skipped without advancing index, so the key position and the
				// progress count move only on stored rows.
				if (strSplit.length >= 4)
				{
					double dLng = ((double) Long.parseLong(strSplit[0], 16) - k * 123) / 100;
					if (dLng > dMaxLon)
					{
						dMaxLon = dLng;
					}
					
					if (dLng < dMinLon)
					{
						dMinLon = dLng;
					}
					
					double dLat = ((double) Long.parseLong(strSplit[1], 16) - k * 123) / 100;
					if (dLat > dMaxLat)
					{
						dMaxLat = dLat;
					}
					
					if (dLat < dMinLat)
					{
						dMinLat = dLat;
					}
					
					int iLngFix = (int) ((Long.parseLong(strSplit[2], 16) - k * 12345L));
					int iLatFix = (int) ((Long.parseLong(strSplit[3], 16) - k * 12345L));
					ContentValues cv = new ContentValues();
					cv.put("Longitude", String.valueOf(dLng));
					cv.put("Latitude", String.valueOf(dLat));
					cv.put("LngFixValue", String.valueOf(iLngFix));
					cv.put("LatFixValue", String.valueOf(iLatFix));
					db.insert("ModiMapDataBaseTable", null, cv);
					index++;
					if (0 == (index%5))
					{
						publishProgress(index);
					}
				}
			}
			
			// Stored as degrees × 1,000,000, truncated toward zero; for example, 116.5 becomes
			// 116500000.
			window.modiMapData.minLon = (int) (dMinLon * 1000000);
			window.modiMapData.maxLon = (int) (dMaxLon * 1000000);
			window.modiMapData.minLat = (int) (dMinLat * 1000000);
			window.modiMapData.maxLat = (int) (dMaxLat * 1000000);
			ret = index;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			window.updateManager.logMessage("I: DeviceID:" + szImei);
			window.updateManager.logError("E: CreateModiMapDBTask:", e);
			// A failure reports no import, even after some rows were inserted.
			ret = 0;
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
			
			if (inReader != null)
			{
				try
				{
					inReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return ret;
	}
	
	@Override
	protected final Integer doInBackground(String... params)
	{
		return importModiData(params);
	}
	
	@Override
	protected final void onProgressUpdate(Integer... values)
	{
        if (!isCancelled())
        {
           progressDialog.setProgress(values[0]);
           progressDialog.setMessage("已创建: " + values[0] + "条数据，请稍候...");
        }
	}
	
	@Override
	protected final void onPostExecute(Integer result)
	{
		if (!window.isFinishing())
		{
			try
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			catch (Exception e){}
		}
		
		// The count shown comes from the database, not from result; result > 0 only picks which
		// toast appears.
		int recordCount = window.dbStats.countModiRecords(window.getApplicationContext());
		window.modiMapData.rowCount = recordCount;
		window.refreshModiMapInfo();
		if (result > 0)
		{
			String tip = "成功新增数据库： " + recordCount + "行";
			Toast.makeText(window, tip, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(window, "请使用本机专属纠偏库！", Toast.LENGTH_LONG).show();
		}
	}
}
