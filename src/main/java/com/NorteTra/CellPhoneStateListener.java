/*
 * Reacts to telephony callbacks by updating fields on the SiteMap passed in and redrawing its
 * layers. A cell location change raises a capped counter and marks the location as seen. It then
 * reloads the serving cell for CDMA or GSM phones and rebuilds overlays unless a data load is
 * running. A signal strength change rebuilds signalInfo from the latest GPS fix, then refreshes
 * the info text and the signal layer.
 */
package com.NorteTra;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

final class CellPhoneStateListener extends PhoneStateListener {
    private final SiteMap siteMap;

    CellPhoneStateListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        super.onCellLocationChanged(location);
        if (AppConfig.cellCountEnabled) {
            // The counter stops at 10: it rises by one per change from 0 and then stays at 10.
            if (this.siteMap.cellCount < 10) {
                this.siteMap.cellCount++;
            }
        }
        this.siteMap.cellLocationSeen = true;
        // Phone types other than CDMA and GSM skip the cell refresh but still reach the overlay
        // steps below.
        if (this.siteMap.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            this.siteMap.updateCdmaCell();
            this.siteMap.refreshSites();
            SiteMap.updateCellInfo(this.siteMap);
        } else if (this.siteMap.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            this.siteMap.updateGsmCell();
            this.siteMap.refreshSites();
            SiteMap.updateCellInfo(this.siteMap);
        }
        // Overlay entries are cleared and rebuilt only while dataLoading is false.
        if (!this.siteMap.dataLoading) {
            this.siteMap.clearOverlayEntries();
            this.siteMap.refreshOverlayEntries();
        }
        // With no GPS point, the search result layer is refreshed here instead.
        if (this.siteMap.gpsPoint == null) {
            SiteMap.refreshResultLayer(this.siteMap);
        }
    }

    @Override
    public void onSignalStrengthChanged(int asu) {
        super.onSignalStrengthChanged(asu);
    }

    @Override
    public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (this.siteMap.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            this.siteMap.signalInfo = this.siteMap.helper.buildSignalInfoWithGps(signalStrength, this.siteMap.gpsFix);
        } else if (this.siteMap.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            // GSM signal info also takes networkType. Both branches store their result in signalInfo.
            this.siteMap.signalInfo = this.siteMap.helper.buildGsmSignalWithGps(signalStrength, this.siteMap.gpsFix, this.siteMap.networkType);
        }
        this.siteMap.updateInfoText();
        SiteMap.refreshSignalLayer(this.siteMap);
    }
}
