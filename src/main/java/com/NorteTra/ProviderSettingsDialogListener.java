package com.NorteTra;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "设置" of the Chinese provider-disabled dialog: opens the location settings (request code 1).
 */
final class ProviderSettingsDialogListener implements DialogInterface.OnClickListener {
	final LocationUpdateListener listener;

	ProviderSettingsDialogListener(LocationUpdateListener listener) {
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.listener.siteMap.backFromLayerSelect = true;
		this.listener.siteMap.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
	}
}
