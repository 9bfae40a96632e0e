/*
 * Dialog button handler that reaches SiteMap through its LocationUpdateListener and opens the
 * system location settings so that a result comes back to SiteMap.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Set"/"设置" of the provider-disabled dialogs: opens the location settings (request code 1).
 */
final class ProviderSettingsListener implements DialogInterface.OnClickListener {
	final LocationUpdateListener listener;

	ProviderSettingsListener(LocationUpdateListener listener) {
		this.listener = listener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The flag is set before the screen starts, so it is already true while the settings
		// screen is shown.
		this.listener.siteMap.subScreenOpened = true;
		this.listener.siteMap.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
	}
}
