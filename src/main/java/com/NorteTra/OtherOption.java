/*
 * Activity that holds the map's extras for the whole visit: onCreate puts an empty bundle in place
 * of a missing one, wires the buttons to listener objects and shows the database counts. The radio
 * group sets clearOperator for the clear button, export and import each run in a fresh task, and
 * returnExtras ends the screen by handing extras back with RESULT_OK.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Other settings of a map: clear the site database of one carrier, export and import the history
 * site database, show the record counts, and ask the map to save its image (bSaveImage in the
 * returned extras).
 */
public class OtherOption extends Activity implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * This is never null after onCreate, so returnExtras always has a bundle to attach.
	 */
	Bundle extras;
	// Carrier whose site table is cleared: 1 ChinaNet, 2 CMCC, 3 Unicom (as in NetworkTypeListener);
	// Integer.MAX_VALUE while none is chosen.
	int clearOperator = Integer.MAX_VALUE;
	// Phone type, written by the export and import tasks.
	int phoneType;
	TelephonyManager telephonyManager;
	AppLog appLog = new AppLog();
	DialogInterface.OnClickListener clearSiteDbConfirmListener = new ClearSiteDbConfirmListener(this);
	private TextView recordsView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otheroption);
		extras = getIntent().getExtras();
		if (extras == null)
		{
			extras = new Bundle();
		}
		recordsView = (TextView) findViewById(R.id.textViewRecords);
		((RadioGroup) findViewById(R.id.radioGroupClearOperator)).setOnCheckedChangeListener(this);
		findViewById(R.id.buttonClearSiteDb).setOnClickListener(new ClearSiteDbClickListener(this));
		findViewById(R.id.buttonExportHistory).setOnClickListener(new ExportHistoryClickListener(this));
		findViewById(R.id.buttonImportHistory).setOnClickListener(new ImportHistoryClickListener(this));
		findViewById(R.id.buttonSaveImage).setOnClickListener(new SaveImageClickListener(this));
		// VISIBLE shows the counts as soon as the screen opens.
		showRecordCounts(View.VISIBLE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (checkedId == R.id.radioClearChinaNet)
		{
			clearOperator = 1;
		}
		else if (checkedId == R.id.radioClearCMCC)
		{
			clearOperator = 2;
		}
		else
		{
			// Any id other than the first two selects 3, including a third button.
			clearOperator = 3;
		}
	}

	// Export the history site database to DataBase/HistoryDB.csv.
	final void exportHistory()
	{
		// A new task is built on each call, because an AsyncTask instance can run only once;
		// importHistory follows the same rule.
		new ExportHistoryTask(this, this).execute();
	}

	// Import DataBase/HistoryDB.csv into the history site database.
	final void importHistory()
	{
		new ImportHistoryTask(this, this).execute();
	}

	// Hands the extras back to the map and closes.
	final void returnExtras()
	{
		Intent intent = new Intent();
		intent.putExtras(extras);
		// Any keys added to extras during the visit, such as bSaveImage, go back to the map.
		setResult(RESULT_OK, intent);
		finish();
	}

	// Shows the record counts of the databases, read afresh.
	final void showRecordCounts(int visibility)
	{
		recordsView.setVisibility(visibility);
		// The four counts are queried on every call, so calling this after an export or import
		// shows the new totals.
		recordsView.setText(getString(R.string.otherRecords,
				SiteMapHelper.countSiteRecords(this), SiteMapHelper.countCellInfoRecords(this),
				SiteMapHelper.countHistoryRecords(this), SiteMapHelper.countBaiduModiRecords(this)));
	}
}
