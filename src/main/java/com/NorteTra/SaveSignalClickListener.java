package com.NorteTra;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

final class SaveSignalClickListener implements DialogInterface.OnClickListener {

	final CellInfoText owner;

	SaveSignalClickListener(final CellInfoText owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			// The file name is the current date followed by the typed name; without a name, the date
			// and time followed by "_Siginfo".
			this.owner.logFileName = SiteMapHelper.currentDate() + this.owner.fileNameInput.getText().toString();
			if(this.owner.fileNameInput.getText().length() == 0) {
				this.owner.logFileName = SiteMapHelper.currentDateTimeFileSafe() + "_Siginfo";
			}

			// Swaps the cell details for the signal log, which shows the wait for a GPS fix first.
			this.owner.cellInfoView.setVisibility(View.GONE);
			this.owner.signalLogView.setVisibility(View.VISIBLE);
			this.owner.signalLogOn = true;
			if(AppConfig.englishUi) {
				this.owner.appendSignalLog("Waitting GPS...");
			}
			else {
				this.owner.appendSignalLog("等待GPS定位...");
			}

			if(!this.owner.adaFan) {
				this.owner.showAd();
			}
		}
		catch(Exception exception) {
			AppLog.logError("E: saveSig", exception);
			Toast.makeText(this.owner, "Err! Pls send log.txt to us, Thanks!", Toast.LENGTH_SHORT).show();
		}
	}
}
