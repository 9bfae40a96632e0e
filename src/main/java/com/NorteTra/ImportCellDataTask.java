/*
 * Imports cell monitor entries from a text file in the background while a cancelable spinner
 * dialog is shown. The constructor builds and shows the dialog, so it is already up when execute
 * is called. doInBackground reads the file and inserts rows, posting a running count that updates
 * the dialog message. onPostExecute or onCancelled then calls cellmonitor.releaseScreenLock. After
 * a normal finish the dialog is also dismissed, the table total is shown and the list is reloaded.
 */
package com.NorteTra;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class ImportCellDataTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Set to null once it is dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    final cellmonitor monitor;

    public ImportCellDataTask(cellmonitor monitor, Context context) {
        this.monitor = monitor;
        this.progressDialog = new ProgressDialog(context, 0);
        this.progressDialog.setOnCancelListener(new ImportCancelListener3(this));
        this.progressDialog.setCancelable(true);
        if (AppConfig.englishUi) {
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setTitle("Build Cell Monitor database");
            this.progressDialog.setMessage("Wait please...");
            this.progressDialog.show();
        } else {
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.progressDialog.setTitle("创建基站监测数据库，请保持本界面至导入完成");
            this.progressDialog.setMessage("请稍候...");
            this.progressDialog.show();
        }
    }

    // Reads "cellId,info" lines from a GB2312 file and inserts them into the cell monitor table.
    private Integer importFile(String ... fileNames) {
        // Only the first argument is used, as a file name under this fixed folder on external
        // storage.
        String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/CellMonitor/";
        String path = directory + fileNames[0];
        SQLiteDatabase database = null;
        BufferedReader bufferedReader = null;
        int count = 0;
        try {
            // The GB2312 decoding is fixed. A missing file throws here, before the database is
            // opened, so the catch reports it and 0 is returned.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "GB2312"));
            database = new CellMonitorDbHelper(monitor.getApplicationContext(), "CellMonitorDB.db").getWritableDatabase();
            // With the flag on, all existing rows are deleted before the first line is read.
            // Otherwise new rows are added to what is already there.
            if (AppConfig.clearBeforeImport) {
                database.delete("CellMonitorTable", null, null);
            }
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines with no comma are skipped, and anything after the second field is dropped:
                // "12-34,North,x" stores CellID "12-34" and Info "North", untrimmed. A line such
                // as "12-34," splits to one field and is skipped.
                String[] fields = line.split(",");
                if (fields.length < 2) continue;
                String info = fields[1];
                String cellId = fields[0];
                ContentValues contentValues = new ContentValues();
                contentValues.put("CellID", cellId);
                contentValues.put("Info", info);
                database.insert("CellMonitorTable", null, contentValues);
                // count is of insert attempts, whatever insert returns. Progress is posted every
                // fifth row: 5, 10, 15…
                if (++count % 5 != 0) continue;
                this.publishProgress(new Integer[]{count});
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // The worker thread cannot show a toast itself, so the message is posted to the UI
            // thread.
            final String message = "err： " + exception.toString();
            this.monitor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(monitor, message, Toast.LENGTH_LONG).show();
                }
            });
        }
        finally {
            if (database != null) {
                database.close();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        // After a failure, this is the number of rows attempted before it.
        return count;
    }

    @Override
    protected final Integer doInBackground(String ... fileNames) {
        return this.importFile(fileNames);
    }

    @Override
    protected final void onPostExecute(Integer result) {
        cellmonitor.releaseScreenLock(this.monitor);
        // The dialog is touched only while the screen is not finishing, and any error from dismiss
        // is ignored.
        if (!this.monitor.isFinishing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            catch (Exception exception) {}
        }
        // The total comes from a fresh count of the table, so it includes older rows kept when the
        // table was not cleared.
        int total = SiteMapHelper.countCellMonitorRecords(this.monitor.getApplicationContext());
        if (AppConfig.englishUi) {
            Toast.makeText(this.monitor, "All data base: " + total + "line", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.monitor, "数据库总计： " + total + "行", Toast.LENGTH_LONG).show();
        }
        this.monitor.loadCellList();
    }

    // A cancel skips onPostExecute, so the screen lock is given back here.
    @Override
    protected final void onCancelled() {
        cellmonitor.releaseScreenLock(this.monitor);
    }

    @Override
    protected final void onProgressUpdate(Integer ... values) {
        // values[0] is the running count posted from the import loop.
        if (!this.isCancelled()) {
            this.progressDialog.setProgress(values[0].intValue());
            if (AppConfig.englishUi) {
                this.progressDialog.setMessage("Import " + values[0] + "lines,wait please...");
            } else {
                this.progressDialog.setMessage("已导入: " + values[0] + "行数据，请稍候...");
            }
        }
    }
}
