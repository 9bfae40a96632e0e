/*
 * Opens the system wireless settings screen, expecting a result with request code 2, after setting
 * subScreenOpened to true.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.content.Intent;

final class WirelessSettingsListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    WirelessSettingsListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.siteMap.subScreenOpened = true;
        this.siteMap.startActivityForResult(
                new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 2);
    }
}
