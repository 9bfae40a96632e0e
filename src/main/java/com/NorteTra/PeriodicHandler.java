/*
 * For a message with a positive what, re-reads the current CDMA or GSM cell. This happens only
 * while AppConfig.periodicEnabled is set and cellChangeFlag has not latched.
 */
package com.NorteTra;

import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

final class PeriodicHandler extends Handler {

	final CellInfoText owner;

	PeriodicHandler(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		if(message.what > 0 && (AppConfig.periodicEnabled) && !this.owner.cellChangeFlag) {
			if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				this.owner.readCdmaCell();
				// The return makes the two phone-type branches exclusive; other phone types do
				// nothing.
				return;
			}

			if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
				this.owner.readGsmCell();
			}
		}
	}
}
