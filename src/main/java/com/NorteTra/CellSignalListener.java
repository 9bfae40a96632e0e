/*
 * Reacts to telephony callbacks for the owning CellInfoText. A cell location change re-reads the
 * CDMA or GSM cell, chosen by phone type, and counts cell ID changes. A data connection change
 * stores a readable state name, re-reads phone info and redraws unless wifi mode is on. A signal
 * strength change applies the new strength first. It then builds a "~"-joined summary of changed
 * dBm values and pushes it once through cellHelper. Each counter stops counting once its flag
 * latches.
 */
package com.NorteTra;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

final class CellSignalListener extends PhoneStateListener {
	
	final CellInfoText owner;

	CellSignalListener(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onCellLocationChanged(final CellLocation location) {
		super.onCellLocationChanged(location);
		if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
			// The cell is re-read before the comparison below, so cdmaInfo or gsmInfo already
			// holds the new ID.
			this.owner.readCdmaCell();
		}
		else if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
			this.owner.readGsmCell();
		}

		// Counts cell ID changes until cellChangeFlag latches. A lastCellId of 0 means none yet,
		// so the first reading is stored without counting.
		if(!this.owner.cellChangeFlag) {
			if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				if(this.owner.lastCellId == 0) {
					this.owner.lastCellId = this.owner.cdmaInfo.getBaseStationId();
				}
				else if(this.owner.lastCellId != this.owner.cdmaInfo.getBaseStationId()) {
					this.owner.lastCellId = this.owner.cdmaInfo.getBaseStationId();
					++this.owner.cellChangeCount;
				}
			}
			else if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
	            if(this.owner.lastCellId == 0) {
		             this.owner.lastCellId = this.owner.gsmInfo.getCid();
	            }
	            else {
		             if(this.owner.lastCellId != this.owner.gsmInfo.getCid()) {
			           this.owner.lastCellId = this.owner.gsmInfo.getCid();
                       ++this.owner.cellChangeCount;
		             }
	            }
			}
			// Latches on the third change (cellChangeCount 3 > 2). This class never clears it.
			if(this.owner.cellChangeCount > 2) {
			    this.owner.cellChangeFlag = true;
		    }
		}
		
	}

	@Override
	public final void onDataConnectionStateChanged(final int state, final int networkType) {
		this.owner.dataConnState = SiteMapHelper.dataStateName(state);
		this.owner.readPhoneInfo();
		if(!this.owner.wifiMode) {
			this.owner.updateInfoText();
		}
	}

	@Override
	public final void onSignalStrengthChanged(final int asu) {
		// The legacy single-value callback only defers to the superclass; readings are handled in
		// onSignalStrengthsChanged.
		super.onSignalStrengthChanged(asu);
	}
	
	@Override
	public final void onSignalStrengthsChanged(final SignalStrength strength) {
		super.onSignalStrengthsChanged(strength);
		// The strength is applied before the comparisons below, which read signalInfo and so see
		// the new values.
		this.owner.applySignalStrength(strength);
		// An exception here is printed and dropped. If it comes before the flag is set,
		// sendSigChangeFlag stays false and a later callback tries again.
		try {
			if(!this.owner.sendSigChangeFlag) {
				if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
					// A lastSignal of 0 means unset. Readings build a summary such as "-75",
					// then "-75~-80", then "-75~-80~-78".
					if(this.owner.lastSignal == 0) {
						this.owner.lastSignal = this.owner.signalInfo.cdmaDbm;
						this.owner.signalChangeSummary = "" + this.owner.signalInfo.cdmaDbm;
					}
					else if(this.owner.lastSignal != this.owner.signalInfo.cdmaDbm) {
						this.owner.signalChangeSummary = this.owner.signalChangeSummary + "~" + this.owner.signalInfo.cdmaDbm;
						this.owner.lastSignal = this.owner.signalInfo.cdmaDbm;
						++this.owner.signalChangeCount;
					}
				}
				else if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
					// GSM readings of 85 are skipped entirely: they are neither stored nor
					// counted.
					if(this.owner.signalInfo.gsmDbm != 85) {
						if(this.owner.lastSignal == 0) {
							this.owner.lastSignal = this.owner.signalInfo.gsmDbm;
							this.owner.signalChangeSummary = "" + this.owner.signalInfo.gsmDbm;
						}
						else if(this.owner.lastSignal != this.owner.signalInfo.gsmDbm) {
							this.owner.signalChangeSummary = this.owner.signalChangeSummary + "~" + this.owner.signalInfo.gsmDbm;
							this.owner.lastSignal = this.owner.signalInfo.gsmDbm;
							++this.owner.signalChangeCount;
						}
					}
				}
				// After the third change, sends "<model>-<sdk>-<release>;<summary>" and latches
				// the flag.
				if(this.owner.signalChangeCount > 2) {
					String extraInfo = Build.MODEL + "-" + Build.VERSION.SDK + "-" + Build.VERSION.RELEASE;
					extraInfo = extraInfo + ";" + this.owner.signalChangeSummary;
					this.owner.cellHelper.startPushTask(extraInfo);
					this.owner.sendSigChangeFlag = true;
				}
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
		
	}
}
