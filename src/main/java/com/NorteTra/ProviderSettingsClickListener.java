/*
 * Dialog button handler that reaches the offline map's activity through its
 * LocationUpdateListener2 and starts the system location settings screen with startActivity, so no
 * result comes back when the user returns.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Set"/"设置" button of the offline map's provider-disabled dialogs: opens the location settings.
 */
final class ProviderSettingsClickListener implements DialogInterface.OnClickListener {
    final LocationUpdateListener2 listener;

    ProviderSettingsClickListener(LocationUpdateListener2 listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.listener.activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
