package com.NorteTra;

import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Feeds cell and signal changes into the owning CellInfoText. phoneType 2 takes the CDMA path and
 * 1 the GSM path, matching TelephonyManager's PHONE_TYPE_CDMA and PHONE_TYPE_GSM; other values
 * skip both.
 */
final class CellSignalListener extends PhoneStateListener {
	
	final CellInfoText owner;

	CellSignalListener(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onCellLocationChanged(final CellLocation location) {
		super.onCellLocationChanged(location);
		// Re-read the current cell first so the ID comparison below sees the new values.
		if(this.owner.phoneType == 2) {
			this.owner.readCdmaCell();
		}
		else if(this.owner.phoneType == 1) {
			this.owner.readGsmCell();
		}

		// Counts cell ID changes until cellChangeFlag latches. Here wifiScanCount holds the last
		// cell ID, and 0 means none yet, so the first reading is stored without counting.
		if(!this.owner.cellChangeFlag) {
			if(this.owner.phoneType == 2) {
				if(this.owner.wifiScanCount == 0) {
					this.owner.wifiScanCount = this.owner.cdmaInfo.getBaseStationId();
				}
				else if(this.owner.wifiScanCount != this.owner.cdmaInfo.getBaseStationId()) {
					this.owner.wifiScanCount = this.owner.cdmaInfo.getBaseStationId();
					++this.owner.pingCount;
				}
			}
			else if(this.owner.phoneType == 1) {
	            if(this.owner.wifiScanCount == 0) {
		             this.owner.wifiScanCount = this.owner.gsmInfo.getCid();
	            }
	            else {
		             if(this.owner.wifiScanCount != this.owner.gsmInfo.getCid()) {
			           this.owner.wifiScanCount = this.owner.gsmInfo.getCid();
                       ++this.owner.pingCount;
		             }
	            }
			}
			// Latches on the third change (pingCount 3 > 2). This class never clears it.
			if(this.owner.pingCount > 2) {
			    this.owner.cellChangeFlag = true;
		    }
		}
		
	}

	@Override
	public final void onDataConnectionStateChanged(final int state, final int networkType) {
		CellInfoText text = this.owner;
		SiteMapHelper helper = this.owner.cellHelper;
		text.dataConnState = SiteMapHelper.dataStateName (state);
		this.owner.readPhoneInfo();
		if(!this.owner.wifiMode) {
			this.owner.updateInfoText();
		}
	}

	@Override
	public final void onSignalStrengthChanged(final int asu) {
		super.onSignalStrengthChanged(asu);
	}
	
	@Override
	public final void onSignalStrengthsChanged(final SignalStrength strength) {
		super.onSignalStrengthsChanged(strength);
		// Apply the strength first so signalInfo below holds the new values.
		this.owner.applySignalStrength(strength);
		try {
			// Once sendSigChangeFlag is set, this block is skipped, so the report goes out at most
			// once.
			if(!this.owner.sendSigChangeFlag) {
				if(this.owner.phoneType == 2) {
					// cellChangeCount holds the last signal value, and 0 means unset. Readings
					// build a summary such as "-75", then "-75~-80", then "-75~-80~-78".
					if(this.owner.cellChangeCount == 0) {
						this.owner.cellChangeCount = this.owner.signalInfo.cdmaDbm;
						this.owner.lastCellSummary = "" + this.owner.signalInfo.cdmaDbm;
					}
					else if(this.owner.cellChangeCount != this.owner.signalInfo.cdmaDbm) {
						CellInfoText text = this.owner;
						String summary = this.owner.lastCellSummary;
						StringBuilder builder = new StringBuilder(String.valueOf((String)summary));
						int signal = this.owner.signalInfo.cdmaDbm;
                        text.lastCellSummary = builder.append("~").append(signal).toString();
						this.owner.cellChangeCount = this.owner.signalInfo.cdmaDbm;
						++this.owner.signalChangeCount;
					}
				}
				else if(this.owner.phoneType == 1) {
					// A GSM reading of 85 is skipped. It neither starts nor extends the summary.
					if(this.owner.signalInfo.gsmDbm != 85) {
						if(this.owner.cellChangeCount == 0) {
							this.owner.cellChangeCount = this.owner.signalInfo.gsmDbm;
							this.owner.lastCellSummary = "" + this.owner.signalInfo.gsmDbm;
						}
						else if(this.owner.cellChangeCount != this.owner.signalInfo.gsmDbm) {
							CellInfoText text = this.owner;
							StringBuilder builder = new StringBuilder(String.valueOf(this.owner.lastCellSummary));
							int signal = this.owner.signalInfo.gsmDbm;
                            text.lastCellSummary = builder.append("~").append(signal).toString();
							this.owner.cellChangeCount = this.owner.signalInfo.gsmDbm;
							++this.owner.signalChangeCount;
						}
					}
				}
				// After the third change, sends "<model>-<sdk>-<release>;<summary>" and latches
				// the flag.
				if(this.owner.signalChangeCount > 2) {
					String extraInfo = new StringBuilder (String.valueOf(Build.MODEL)).append ("-").append (Build.VERSION.SDK).append ("-").append (Build.VERSION.RELEASE).toString();
					extraInfo = new StringBuilder (extraInfo).append(";").append(this.owner.lastCellSummary).toString();
					SiteMapHelper helper = this.owner.cellHelper;
					this.owner.getApplicationContext();
					helper.startPushTask(extraInfo);
					this.owner.sendSigChangeFlag = true;
				}
			}
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
		
	}
}
