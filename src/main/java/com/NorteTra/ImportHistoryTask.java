/*
 * Reads HistoryDB.csv, from the folder the export writes to, as GB2312 on a worker thread. Each
 * line becomes a row in the history site table. A spinner dialog is built and shown in the
 * constructor, and doInBackground runs importCsv. Every fifth line, onProgressUpdate updates the
 * dialog text and calls the activity's showRecordCounts. onPostExecute closes the dialog and shows
 * the returned count in a toast.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

final class ImportHistoryTask extends AsyncTask
{

  public ImportHistoryTask(OtherOption parent, Context context)
  {
    super();
    activity = parent;
    progressDialog = new ProgressDialog(context, 0);
    progressDialog.setButton("cancel", new ImportHistoryCancelListener(this));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    if (AppConfig.englishUi)
    {
      progressDialog.setTitle("Import history site DB");
      progressDialog.setMessage("Waiting...");
    } else
    {
      progressDialog.setTitle("\u5BFC\u5165\u5386\u53F2\u57FA\u7AD9\u6570\u636E\u5E93");
      progressDialog.setMessage("\u8BF7\u7A0D\u5019...");
    }
    progressDialog.show();
  }

  private Integer importCsv()
  {
    // The phone type picks the CSV layout. 2 (CDMA) reads SID-NID-BSID from the fourth field, and
    // 1 (GSM) reads LAC-CID. Any other type reads the lines but inserts nothing.
    activity.telephonyManager = (TelephonyManager)activity.getSystemService("phone");
    activity.phoneType = activity.telephonyManager.getPhoneType();
    int lineCount = 0;
    String csvPath = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/SignalSiteMap/DataBase/HistoryDB.csv").toString();
    SQLiteDatabase sqlitedatabase = null;
    try
    {
        // Inserts need the writable database, and the finally block closes it whether or not the
        // file could be read.
        sqlitedatabase = (new HistorySiteDbHelper(activity.getApplicationContext(), "HistorySiteDataBase.db")).getWritableDatabase();
      try
      {
        // A missing file throws here and is caught below, so the import returns 0 and inserts
        // nothing.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(csvPath),"GB2312"));
        String line = "";
        do
        {
          line = br.readLine();
          // Cancellation is checked once per line, and a cancelled task skips onPostExecute, so no
          // toast is shown.
          if(line == null || isCancelled()){  break; }
          // A line throws if it has fewer than five fields or too few '-' parts. That line is
          // skipped and taken off the count, and the import goes on with the next one.
          lineCount++;
          if(lineCount%5==0){
            publishProgress(new Integer[]{lineCount});
          }
          // split drops trailing empty fields, so "a,b,c,1-2-3," yields four fields and fields[4]
          // throws.
          String fields[] = line.split(",");
          try {
          if(activity.phoneType == TelephonyManager.PHONE_TYPE_CDMA){
            ContentValues contentvalues;
            contentvalues = new ContentValues();
            // Each value goes in as the CSV text, with no number parsing.
            contentvalues.put("Longitude", fields[0]);
            contentvalues.put("Latitude", fields[1]);
            contentvalues.put("Label", fields[2]);
            String sid_val[] = fields[3].split("-");
            contentvalues.put("SID", sid_val[0]);
            contentvalues.put("NID", sid_val[1]);
            contentvalues.put("BSID", sid_val[2]);
            contentvalues.put("Info", fields[4]);
            // insert returns -1 instead of throwing when a row is rejected, so such a line still
            // counts.
            sqlitedatabase.insert("HistorySiteDataBaseTable", null, contentvalues);

          }else if(activity.phoneType==TelephonyManager.PHONE_TYPE_GSM){
            ContentValues contentvalues;
            contentvalues = new ContentValues();
            contentvalues.put("Longitude", fields[0]);
            contentvalues.put("Latitude", fields[1]);
            contentvalues.put("Label", fields[2]);
            String cid_val[] = fields[3].split("-");
            contentvalues.put("LAC", cid_val[0]);
            contentvalues.put("CID", cid_val[1]);
            // Any '-' parts after the second in the GSM layout, or after the third in the CDMA
            // layout, are ignored.
            contentvalues.put("Info", fields[4]);
            sqlitedatabase.insert("HistorySiteDataBaseTable", null, contentvalues);
          }
          } catch (Exception e) {
            lineCount--;
            e.printStackTrace();
          }
        } while(true);
        br.close();
      } catch (Exception e) {
          e.printStackTrace();
      }


    }
    catch(Exception exception) { 
        exception.printStackTrace();
    }
    finally {
    	if (sqlitedatabase != null)
            sqlitedatabase.close();
    }


    // This is the number of lines read less those skipped, not rows inserted.
    return Integer.valueOf(lineCount);
  }

  protected final Object doInBackground(Object params[])
  {
    return importCsv();
  }

  protected final void onPostExecute(Object result)
  {
    // The dialog is only dismissed while the activity is not finishing, and errors from dismiss
    // are ignored.
    if(!activity.isFinishing()){
    	try {
            progressDialog.dismiss();
            progressDialog = null;
		} catch (Exception e) {
		}
      
    }
    if(AppConfig.englishUi){
    	 Toast.makeText(activity, (new StringBuilder("Import history site DB ")).append(result).append(" lines").toString(), Toast.LENGTH_LONG).show();
    }else{
    	 Toast.makeText(activity, (new StringBuilder("\u6210\u529F\u5BFC\u5165\u5386\u53F2\u57FA\u7AD9\u6570\u636E\u5E93\uFF1A ")).append(result).append("\u884C").toString(), Toast.LENGTH_LONG).show();
    }
   
  }

  protected final void onProgressUpdate(Object values[])
  {
    // The Integer[] given to publishProgress arrives as this array, so the cast holds.
    Integer progress[] = (Integer[])values;
    progressDialog.setProgress(progress[0].intValue());
    if (AppConfig.englishUi)
    {
      progressDialog.setMessage((new StringBuilder("Import: ")).append(progress[0]).append(" line data,waiting...").toString());
    } else
    {
      progressDialog.setMessage((new StringBuilder("\u5DF2\u5BFC\u5165: ")).append(progress[0]).append("\u884C\u6570\u636E\uFF0C\u8BF7\u7A0D\u5019...").toString());
    }
    activity.showRecordCounts(View.VISIBLE);
  }

  final OtherOption activity;
  ProgressDialog progressDialog;
}
