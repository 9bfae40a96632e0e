/*
 * Replay confirmation handler for indoorMain: after the floor image check it applies the mode
 * settings for the phone's radio type, then loads the replay file, all through static indoorMain
 * methods.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.telephony.TelephonyManager;

final class ReplayConfirmListener implements android.content.DialogInterface.OnClickListener {
    final indoorMain activity;

    ReplayConfirmListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Without a floor image, nothing happens. For phone types 1 and 2, the dialog's draw and label
     * modes are applied first. loadReplayFile runs for every phone type.
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.floorBitmap != null) {
            // Draw mode is applied before label mode, and both before loading, so the replay loads
            // with the chosen settings.
            if (activity.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                indoorMain.applyCdmaDrawMode(activity);
                indoorMain.applyCdmaLabelMode(activity);
            } else
            if (activity.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                indoorMain.applyGsmDrawMode(activity);
                indoorMain.applyGsmLabelMode(activity);
            }
            // Other phone types skip both mode steps and load with the current settings.
            indoorMain.loadReplayFile(activity);
        }
    }
}
