/*
 * On a dialog click, updates the CDMA signal type, refreshes its label and redraws the samples, in
 * that order; the button pressed is ignored.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ResetClickListener2 implements DialogInterface.OnClickListener {
    final SiteMapOffline activity;

    ResetClickListener2(SiteMapOffline activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.updateCdmaSignalType();
        activity.showCdmaSignalLabel();
        activity.redrawSamples();
    }
}
