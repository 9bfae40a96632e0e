/*
 * On a dialog click, sets sortMode from whichever sort radio button is checked, testing SSID, then
 * channel, then level. The clicked button index is ignored. With no radio checked, sortMode keeps
 * its old value.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class SelectTypeClickListener implements DialogInterface.OnClickListener {
	final CellInfoText owner;

	SelectTypeClickListener(final CellInfoText owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if(this.owner.sortSsidRadio.isChecked()) {
			this.owner.sortMode = this.owner.sortSsid;
		}
		else if(this.owner.sortChannelRadio.isChecked()) {
			this.owner.sortMode = this.owner.sortChannel;
		}
		else if(this.owner.sortLevelRadio.isChecked()) {
			this.owner.sortMode = this.owner.sortLevel;
		}
	}
}
