/*
 * Opens fileBrowser for a result with request code 1, passing the screen's selectedFileName and a
 * true SelCellMonitorFileFlag; the result returns to the cellmonitor screen's onActivityResult.
 */
package com.NorteTra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class LoadListClickListener implements View.OnClickListener {

	final cellmonitor screen;

	LoadListClickListener(cellmonitor activity) {
		super();
		this.screen = activity;
	}

	@Override
	public final void onClick(final View view) {
		Intent intent = new Intent();
		intent.setClass(this.screen, fileBrowser.class);
		Bundle bundle = new Bundle();
		bundle.putString("CellMonitorfileName", this.screen.selectedFileName);
		bundle.putBoolean("SelCellMonitorFileFlag", true);
		intent.putExtras(bundle);
		this.screen.startActivityForResult(intent, 1);
	}
}
