/*
 * Activity for the map's correction data: onCreate wires five buttons to listener objects, reads
 * the MDB row count into modiMapData and shows it. The picked file comes back through
 * onActivityResult, which starts CreateModiDbTask. loadModiBasePoint reads the manual-correction
 * point from shared preferences, and showModiBounds reports what modiMapData holds.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Map correction settings: import the device's correction file from DataBase/ into MDB.db, clear
 * it, clear the manual offset, and open mapmodi to correct by hand around the base point that the
 * map left in "ManuModimapConfig".
 */
public class ModiMapWindow extends Activity
{
	ModiMapBounds modiMapData = new ModiMapBounds();
	/**
	 * Dialog listener built with this activity, ready for the clear-database confirmation.
	 */
	DialogInterface.OnClickListener clearModiDbConfirmListener = new ClearModiDbConfirmListener(this);
	AppLog updateManager = new AppLog();
	SiteMapHelper dbStats = new SiteMapHelper();
	/**
	 * Base point in millionths of a degree, filled by loadModiBasePoint.
	 */
	int manuLon1E6;
	int manuLat1E6;
	private TextView infoView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modimapwindow);
		infoView = (TextView) findViewById(R.id.textViewModiInfo);
		findViewById(R.id.buttonImportModiDb).setOnClickListener(new FileBrowseClickListener(this));
		findViewById(R.id.buttonClearModiDb).setOnClickListener(new ClearModiDialogClickListener(this));
		findViewById(R.id.buttonClearManuModi).setOnClickListener(new ClearModiOffsetClickListener(this));
		findViewById(R.id.buttonManuModi).setOnClickListener(new ManualModiClickListener(this));
		findViewById(R.id.buttonModiBounds).setOnClickListener(new ShowModiBoundsClickListener(this));
		// The count is read before refreshModiMapInfo, which formats it into infoView.
		modiMapData.rowCount = SiteMapHelper.countModiRecords(this);
		refreshModiMapInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the correction file picked in fileBrowser.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null)
		{
			// The chosen path arrives in the "fileName" extra; a cancelled pick or missing data
			// starts nothing.
			new CreateModiDbTask(this, this).execute(data.getStringExtra("fileName"));
		}
	}

	final void refreshModiMapInfo()
	{
		infoView.setText(getString(R.string.modiInfo, modiMapData.rowCount));
	}

	// The base point for the manual correction, as the map stored it.
	final void loadModiBasePoint()
	{
		SharedPreferences p = getSharedPreferences("ManuModimapConfig", MODE_PRIVATE);
		// Missing keys read as 0, so without a stored point both coordinates are 0.
		manuLon1E6 = p.getInt("ManuLon1E6ToModi", 0);
		manuLat1E6 = p.getInt("ManuLat1E6ToModi", 0);
	}

	// Shows the bounds of the correction rows imported in this session.
	final void showModiBounds()
	{
		String tip = "纠偏数据库: " + modiMapData.rowCount + "行";
		// minLon above maxLon means no bounds were recorded, so only the row count is shown;
		// otherwise E6 values are divided for display, so 116400000 shows as 116.4.
		if (modiMapData.minLon <= modiMapData.maxLon)
		{
			tip += "\n经度: " + modiMapData.minLon / 1e6 + " - " + modiMapData.maxLon / 1e6
					+ "\n纬度: " + modiMapData.minLat / 1e6 + " - " + modiMapData.maxLat / 1e6;
		}
		Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
	}
}
