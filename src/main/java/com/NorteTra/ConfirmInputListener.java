/*
 * Applies the label typed into the SiteMap's label dialog to the serving cell of the phone's
 * network type, then redraws that cell.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.telephony.TelephonyManager;

final class ConfirmInputListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    ConfirmInputListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newLabel = this.siteMap.labelInput.getText().toString();
        // An empty entry leaves every label unchanged, and so does a phone type other than CDMA or
        // GSM.
        if (newLabel != null && !newLabel.equals("")) {
            if (this.siteMap.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
                this.siteMap.cdmaCell.cellLabel = this.siteMap.labelInput.getText().toString();
                // applyLabelChange runs after the new label is set on the cell and before the cell
                // is redrawn.
                SiteMap.applyLabelChange(this.siteMap);
                this.siteMap.redrawCdmaServiceCell();
            } else if (this.siteMap.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                this.siteMap.gsmCell.label = this.siteMap.labelInput.getText().toString();
                SiteMap.applyLabelChange(this.siteMap);
                this.siteMap.drawGsmServiceCell();
            }
        }
    }
}
