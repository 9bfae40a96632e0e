/*
 * Reacts to telephony callbacks for the offline map. A cell change sets cellChanged, and for CDMA
 * or GSM phones redraws the matching cell layer, the serving cell and the search result. It then
 * shows the GPS location if none is known yet. A signal change rebuilds signalRecord for the
 * current phone type together with the GPS fix, then refreshes the signal text.
 */
package com.NorteTra;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

final class PhoneStateListener2 extends PhoneStateListener {
  PhoneStateListener2(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onCellLocationChanged(CellLocation location) {
     super.onCellLocationChanged(location);
     AppLog.logMessage("I:BP onCellLocationChanged ");
     // When call drive testing is on, each cell change advances cellChangeCount, up to 10.
     if (AppConfig.callDtEnabled && this.offlineMap.cellChangeCount < 10) {
        this.offlineMap.cellChangeCount = this.offlineMap.cellChangeCount + 1;
     }
     this.offlineMap.cellChanged = true;
     // Phone types other than CDMA and GSM skip the layer, serving cell and search redraws.
     if (this.offlineMap.networkType == TelephonyManager.PHONE_TYPE_CDMA) {
        this.offlineMap.addCdmaCellLayer();
        this.offlineMap.drawServingCell();
        this.offlineMap.drawSearchResult();
     } else if (this.offlineMap.networkType == TelephonyManager.PHONE_TYPE_GSM) {
        this.offlineMap.addGsmCellLayer();
        this.offlineMap.drawServingCell();
        this.offlineMap.drawSearchResult();
     }

     if (SiteMapOffline.gpsLocation == null) {
        this.offlineMap.showGpsLocation();
     }
  }
  @Override
  public final void onSignalStrengthChanged(int asu) {
     super.onSignalStrengthChanged(asu);
  }
  @Override
  public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
     super.onSignalStrengthsChanged(signalStrength);
     // Both branches store the result in signalRecord, so the signal text always reads from one
     // field.
     if (this.offlineMap.networkType == TelephonyManager.PHONE_TYPE_CDMA) {
        // CDMA uses a static helper, while GSM goes through cellInfoStore and also passes
        // networkGeneration.
        this.offlineMap.signalRecord = SiteMapHelper.buildSignalInfoWithGps(signalStrength, this.offlineMap.gpsFix);
     } else if (this.offlineMap.networkType == TelephonyManager.PHONE_TYPE_GSM) {
        this.offlineMap.signalRecord = this.offlineMap.cellInfoStore.buildGsmSignalWithGps(signalStrength, this.offlineMap.gpsFix, this.offlineMap.networkGeneration);
     }

     // This runs for every phone type, so with neither type it shows the previous signalRecord.
     this.offlineMap.updateSignalText();
  }
}
