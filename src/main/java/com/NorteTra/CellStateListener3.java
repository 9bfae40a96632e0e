/*
 * Relays phone cell-location and signal-strength callbacks into indoorMain's fields and refreshes
 * its signal text through indoorMain.updateSignalText. Both callbacks branch on
 * activity.phoneType. CDMA stores the base station id, while GSM stores the cell id and LAC.
 * Signal text is built by SiteMapHelper for CDMA and by sessionHelper for GSM.
 */
package com.NorteTra;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class CellStateListener3 extends PhoneStateListener {
    final indoorMain activity;

    CellStateListener3(indoorMain indoor) {
        activity = indoor;
    }

    public final void onCellLocationChanged(CellLocation location) {
        super.onCellLocationChanged(location);
        if (activity.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            try {
                // Reads the current location from telephonyManager rather than the callback
                // argument; if the cast fails, the error is logged and the previous values are
                // kept.
                activity.cdmaLocation = (CdmaCellLocation)activity.telephonyManager.getCellLocation();
            } catch (Exception e) {
                activity.logger.logError("E:indoor Cast GSM to CDMA!", e);
                return;
            }
            if (activity.cdmaLocation != null) {
                activity.baseStationId = activity.cdmaLocation.getBaseStationId();
                indoorMain.updateSignalText(activity);
            }
        } else if (activity.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
            try {
                activity.gsmLocation = (GsmCellLocation)activity.telephonyManager.getCellLocation();
            } catch (Exception e) {
                activity.logger.logError("E:Indoor Cast to GSM!", e);
                return;
            }
            if (activity.gsmLocation != null) {
                activity.cellId = activity.gsmLocation.getCid();
                activity.locationAreaCode = activity.gsmLocation.getLac();
                // Same 16-bit reduction as CellSite, e.g. 70000 becomes 4464.
                activity.cellId %= 65536;
                indoorMain.updateSignalText(activity);
            }
        }
    }

    public final void onSignalStrengthChanged(int strength) {
        super.onSignalStrengthChanged(strength);
    }

    public final void onSignalStrengthsChanged(SignalStrength strength) {
        super.onSignalStrengthsChanged(strength);
        if (activity.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
            activity.signalInfo = SiteMapHelper.buildSignalInfo(strength);
        else if (activity.phoneType == TelephonyManager.PHONE_TYPE_GSM)
            activity.signalInfo = activity.sessionHelper.buildGsmSignal(strength, activity.networkType);
        // Runs for every phone type, so for other types the text is redrawn with the previous
        // signalInfo.
        indoorMain.updateSignalText(activity);
    }
}
