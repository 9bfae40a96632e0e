/*
 * Writes every row of the history site table to HistoryDB.csv on external storage in GB2312 on a
 * worker thread. While it runs, a spinner dialog shows the line count. The constructor builds and
 * shows the dialog, and the two cancel listeners share it with the task. doInBackground calls
 * exportCsv, which reports progress every fifth line, and onPostExecute closes the dialog and
 * shows the final count in a toast. The phone type, stored on the activity, picks which columns
 * are written.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

final class ExportHistoryTask extends AsyncTask
{

	public ExportHistoryTask(OtherOption parent,Context context)
	{
		super();
		activity = parent;
		progressDialog = new ProgressDialog(context, 0);
		progressDialog.setButton("cancel", new ExportCancelButtonListener(this));
		progressDialog.setOnCancelListener(new ExportCancelListener(this));
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if(AppConfig.englishUi){
			progressDialog.setTitle("Output history site DB");
			progressDialog.setMessage("Waiting...");
		}else{
			progressDialog.setTitle("\u5BFC\u51FA\u5386\u53F2\u57FA\u7AD9\u6570\u636E\u5E93");
			progressDialog.setMessage("\u8BF7\u7A0D\u5019...");
		}
		// The dialog appears as soon as the task is built, so the task must be built on the UI
		// thread and before execute.
		progressDialog.show();
	}

	private Integer exportCsv()
	{
		Cursor cursor;
		int lineCount;
		cursor = null;
		lineCount = 0;
		SQLiteDatabase sqlitedatabase = null;
		FileOutputStream outputStream = null;
		// A CDMA phone writes columns 0,1,2, then 4-5-3 joined with '-', then 8. Any other phone
		// type writes 0,1,2, then 6-7, then 8.
		activity.telephonyManager = (TelephonyManager)activity.getSystemService("phone");
		activity.phoneType = activity.telephonyManager.getPhoneType();
		String outputpath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/SignalSiteMap/DataBase/").toString();
			try{
				sqlitedatabase = (new HistorySiteDbHelper(activity.getApplicationContext(), "HistorySiteDataBase.db")).getReadableDatabase();
				cursor = sqlitedatabase.rawQuery("select * from HistorySiteDataBaseTable", null);
				// An empty table writes nothing and returns 0, and leaves any earlier
				// HistoryDB.csv untouched.
				if(cursor.getCount()<=0){
					lineCount=0;
				}else{
					try{
						File folderFile = new File(outputpath);
						File file = new File((new StringBuilder(String.valueOf(outputpath))).append("HistoryDB.csv").toString());
						if(!folderFile.exists()){
							folderFile.mkdirs();
						}
						if(!file.exists()){
							file.createNewFile();
						}
						// Passing append=false truncates the earlier export instead of adding to
						// it.
						outputStream = new FileOutputStream(file,false);
						OutputStreamWriter writer = new OutputStreamWriter(outputStream,"GB2312");
						BufferedWriter bufferedWriter = new BufferedWriter(writer);
						String line = "";
						if(activity.phoneType==TelephonyManager.PHONE_TYPE_CDMA){
							while(cursor.moveToNext()){
								line = (new StringBuilder(String.valueOf(cursor.getDouble(0)))).append(",").append(String.valueOf(cursor.getDouble(1))).append(",").append(cursor.getString(2)).append(",").append(cursor.getString(4)).append("-").append(cursor.getString(5)).append("-").append(cursor.getString(3)).append(",").append(cursor.getString(8)).toString();
								bufferedWriter.write(line);
								bufferedWriter.newLine();
								// Flushing after each line keeps the lines written so far on disk
								// if a later row throws.
								bufferedWriter.flush();
								lineCount++;
								// Progress goes out at 5, 10, 15 and so on. A total such as 12 is
								// last shown as 10, and the toast then reports 12.
								if(lineCount % 5 == 0){
									publishProgress(new Integer[]{lineCount});
								}
								// Only the CDMA branch logs each line.
								activity.appLog.logMessage("I:Out HisDB :" + line);
							}
						}else{
							while(cursor.moveToNext()){
								line = (new StringBuilder(String.valueOf(cursor.getDouble(0)))).append(",").append(String.valueOf(cursor.getDouble(1))).append(",").append(cursor.getString(2)).append(",").append(cursor.getString(6)).append("-").append(cursor.getString(7)).append(",").append(cursor.getString(8)).toString();
								bufferedWriter.write(line);
								bufferedWriter.newLine();
								bufferedWriter.flush();
								lineCount++;
								if(lineCount % 5 == 0){
									publishProgress(new Integer[]{lineCount});
								}
							}
						}
						bufferedWriter.close();
						writer.close();
						outputStream.close();
					}catch (Exception exception) {
		                exception.printStackTrace();
		            }
				}
			}catch (Exception e) {
	            e.printStackTrace();
	        }finally{
				// The file is closed here too, when a write or read above throws.
				if(outputStream!=null){
					try { outputStream.close(); } catch (Exception e) { }
				}
				if(cursor!=null){
					cursor.close();
				}
				if(sqlitedatabase!= null){
					sqlitedatabase.close();
				}
			}
		
		
			return Integer.valueOf(lineCount);
	}

	protected final Object doInBackground(Object params[])
	{
		return exportCsv();
	}

	protected final  void onPostExecute(Object result)
	{
		// While the activity is finishing, the dialog is left as it is. Errors from dismiss are
		// ignored, and the toast is shown either way.
		if(!activity.isFinishing()){
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
			}
			
		}
		if(AppConfig.englishUi){
		  	Toast.makeText(activity, (new StringBuilder("Output history site DB ")).append(result).append(" lines").toString(), Toast.LENGTH_LONG).show();
		  }else{
		  	 Toast.makeText(activity, (new StringBuilder("\u6210\u529F\u5BFC\u51FA\u5386\u53F2\u57FA\u7AD9\u6570\u636E\u5E93\uFF1A ")).append(result).append("\u884C").toString(), Toast.LENGTH_LONG).show();
		  }
	}

	protected final void onProgressUpdate(Object values[])
	{
		// publishProgress was given an Integer[], which varargs passes on as the array itself, so
		// this cast holds.
		Integer progress[] = (Integer[])values;
		// Updates that arrive after the dialog cancelled the task are dropped.
		if(!isCancelled()){
			progressDialog.setProgress(progress[0].intValue());
			if(AppConfig.englishUi){
		        progressDialog.setMessage((new StringBuilder("Output: ")).append(progress[0]).append(" line data,waiting...").toString());
			}else{
		        progressDialog.setMessage((new StringBuilder("\u5DF2\u5BFC\u51FA: ")).append(progress[0]).append("\u884C\u6570\u636E\uFF0C\u8BF7\u7A0D\u5019...").toString());
			}	
		}
      
	}

	final OtherOption activity;
	ProgressDialog progressDialog;
}
