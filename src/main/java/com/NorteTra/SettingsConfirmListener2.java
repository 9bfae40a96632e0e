/*
 * Applies the search-result settings dialog on confirm. It clears the route, hides the progress
 * bar and copies the alarm, monitor, favourite and navigation check boxes into their flags. It
 * saves a cell monitor or a favourite location when one is asked for, logs the alarm and
 * navigation flags, and redraws the search result, GPS location and signal text.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.view.View;

import com.NorteTra.maps.control.MapControl;

final class SettingsConfirmListener2 implements DialogInterface.OnClickListener {
  SettingsConfirmListener2(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     this.offlineMap.clearRoute();
     MapControl.progressBar.setVisibility(View.GONE);
     this.offlineMap.alarmOn = this.offlineMap.nearAlarmCheck.isChecked();
     // For a lon/lat search, where cellIdInfo is the "searchLonLat" literal, monitoring is not
     // offered, so addMoniOn keeps its previous value.
     if (this.offlineMap.cellIdInfo != "searchLonLat") {
        this.offlineMap.addMoniOn = this.offlineMap.addMoniCheck.isChecked();
        if (this.offlineMap.addMoniOn) {
           SiteMapHelper.saveCellMonitor(this.offlineMap.cellIdInfo, " ", this.offlineMap.getApplicationContext());
        }
     }

     this.offlineMap.addFavorOn = this.offlineMap.addFavorCheck.isChecked();
     if (this.offlineMap.addFavorOn) {
        if (this.offlineMap.cellIdInfo == "searchLonLat") {
           // searchLocation must be set whenever the favourite box is checked. The last argument
           // is 40 for a lon/lat search and 30 otherwise.
           SiteMapHelper.saveFavorLocation(SiteMapOffline.searchLocation.getLongitude(), SiteMapOffline.searchLocation.getLatitude(), this.offlineMap.cellIdInfo, 40);
        } else {
           SiteMapHelper.saveFavorLocation(SiteMapOffline.searchLocation.getLongitude(), SiteMapOffline.searchLocation.getLatitude(), this.offlineMap.cellIdInfo, 30);
        }
     }

     this.offlineMap.naviOn = this.offlineMap.naviCheck.isChecked();
     StringBuilder logText = new StringBuilder("I: SetNearAlarm : ");
     logText.append(String.valueOf(this.offlineMap.alarmOn));
     logText.append(" isSetNavi:");
     logText.append(String.valueOf(this.offlineMap.naviOn));
     AppLog.logMessage(logText.toString());
     // The redraws come last so they use the flags set above.
     this.offlineMap.drawSearchResult();
     this.offlineMap.showGpsLocation();
     this.offlineMap.updateSignalText();
  }
}
