/*
 * First hides the result text and the progress bar. It then copies the dialog's checkboxes into
 * SiteMap flags. Monitor saving is skipped when resultId is searchLonLat. Favourites get 40 as the
 * last argument in that case and 30 otherwise.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.view.View;

/**
 * Applies the search result dialog's checkboxes to map state, saves monitor and favourite entries,
 * then refreshes the result layer.
 */
final class SiteMapResultConfirmListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    SiteMapResultConfirmListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SiteMap.hideResultText(this.siteMap);
        this.siteMap.progressBar.setVisibility(View.GONE);
        this.siteMap.nearAlarmOn = this.siteMap.nearAlarmCheck.isChecked();
        // nearAlarmOn is read whatever resultId is, but addMoniOn is updated only in this branch,
        // so for searchLonLat it keeps its earlier value.
        if (this.siteMap.resultId != "searchLonLat") {
            this.siteMap.addMoniOn = this.siteMap.addMoniCheck.isChecked();
            if (this.siteMap.addMoniOn) {
                this.siteMap.helper.saveCellMonitor(
                        this.siteMap.resultId, " ", this.siteMap.getApplicationContext());
            }
        }

        this.siteMap.addFavorOn = this.siteMap.addFavorCheck.isChecked();
        if (this.siteMap.addFavorOn) {
            if (this.siteMap.resultId == "searchLonLat") {
                // Coordinates are passed in degrees; for example, 116407400 microdegrees becomes
                // 116.4074.
                this.siteMap.helper.saveFavorLocation(
                        this.siteMap.cellPoint.getLongitudeE6() / 1000000.0,
                        this.siteMap.cellPoint.getLatitudeE6() / 1000000.0,
                        this.siteMap.resultId, 40);
            } else {
                this.siteMap.helper.saveFavorLocation(
                        this.siteMap.cellPoint.getLongitudeE6() / 1000000.0,
                        this.siteMap.cellPoint.getLatitudeE6() / 1000000.0,
                        this.siteMap.resultId, 30);
            }
        }

        // The navigation and near-alarm choices are only stored and logged in this method; nothing
        // else here acts on them.
        this.siteMap.naviOn = this.siteMap.naviCheck.isChecked();
        this.siteMap.logger.logMessage("I: SetNearAlarm : " + this.siteMap.nearAlarmOn
                + " isSetNavi:" + this.siteMap.naviOn);
        // Cell info is updated before the result layer and the info text are redrawn.
        SiteMap.updateCellInfo(this.siteMap);
        SiteMap.refreshResultLayer(this.siteMap);
        this.siteMap.updateInfoText();
    }
}
