/*
 * Splits the result extra into trimmed, non-empty lines and shows them in a ListView; through
 * MulCellItemClickListener, the line at selectedPosition is copied to the clipboard and confirmed
 * with a toast.
 */
package com.NorteTra;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the cells that a by-city search found: the server's reply text, one cell a line, comes in
 * the "MulCellSearchResult" extra (SiteMap.showCityResult). A tapped cell is copied to the
 * clipboard.
 */
public class MulCellSearchWindow extends Activity {
	/**
	 * Index into cells used by clipToClipboard; it must name an existing entry.
	 */
	int selectedPosition = 0;
	ArrayList<String> cells = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("SignalSiteMap search cell");
		setContentView(R.layout.mulcellsearch);
		String result = getIntent().getStringExtra("MulCellSearchResult");
		if (result != null) {
			// For example, "A\n\n B " yields two entries, "A" and "B"; a missing extra leaves the
			// list empty.
			for (String line : result.split("\n")) {
				if (line.trim().length() > 0)
					cells.add(line.trim());
			}
		}
		// An empty list still gets the adapter; only the text view shows the none message.
		if (cells.isEmpty())
			((TextView) findViewById(R.id.textViewMulCell)).setText(R.string.mulCellNone);
		ListView list = (ListView) findViewById(R.id.mulCellListView);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, cells));
		list.setOnItemClickListener(new MulCellItemClickListener(this));
	}

	void clipToClipboard() {
		// get throws IndexOutOfBoundsException when selectedPosition is out of range, for example
		// 0 with an empty list.
		String cell = cells.get(selectedPosition);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("cell", cell));
		Toast.makeText(this, getString(R.string.mulCellCopied) + cell, Toast.LENGTH_SHORT).show();
	}
}
