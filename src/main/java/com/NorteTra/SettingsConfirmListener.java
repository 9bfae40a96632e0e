package com.NorteTra;

import android.content.DialogInterface;
import android.view.View;

/**
 * Applies the settings panel checkboxes to map state, saves monitor and favourite entries, then
 * refreshes the cell info.
 */
final class SettingsConfirmListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    SettingsConfirmListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SiteMap.hideSettingsPanel(this.siteMap);
        this.siteMap.progressBar.setVisibility(View.GONE);
        this.siteMap.alarmOn = this.siteMap.checkRssi.isChecked();
        if (this.siteMap.cellOperator != "searchLonLat") {
            this.siteMap.favorOn = this.siteMap.addMoniCheck.isChecked();
            if (this.siteMap.favorOn) {
                this.siteMap.cellCalculator.saveCellMonitor(
                        this.siteMap.cellOperator, " ", this.siteMap.getApplicationContext());
            }
        }

        this.siteMap.addFavorOn = this.siteMap.addFavorCheck.isChecked();
        if (this.siteMap.addFavorOn) {
            if (this.siteMap.cellOperator == "searchLonLat") {
                // Coordinate searches are saved with 40 and other entries with 30. Both convert
                // the point from microdegrees by dividing by 1e6.
                this.siteMap.cellCalculator.saveFavorLocation(
                        this.siteMap.cellPoint.getLongitudeE6() / 1000000.0,
                        this.siteMap.cellPoint.getLatitudeE6() / 1000000.0,
                        this.siteMap.cellOperator, 40);
            } else {
                this.siteMap.cellCalculator.saveFavorLocation(
                        this.siteMap.cellPoint.getLongitudeE6() / 1000000.0,
                        this.siteMap.cellPoint.getLatitudeE6() / 1000000.0,
                        this.siteMap.cellOperator, 30);
            }
        }

        this.siteMap.naviOn = this.siteMap.checkEcio.isChecked();
        this.siteMap.logger.logMessage("I: SetNearAlarm : " + this.siteMap.alarmOn
                + " isSetNavi:" + this.siteMap.naviOn);
        // Cell info is updated before its layer and the info text are redrawn from it.
        SiteMap.updateCellInfo(this.siteMap);
        SiteMap.refreshCellInfoLayer(this.siteMap);
        this.siteMap.updateInfoText();
    }
}
