/*
 * Reads the typed web address into owner.pingUrl. If it is not empty, it starts the ping task;
 * otherwise it asks for an address in pingInfoView. The text is not trimmed, so a single space
 * counts as an address.
 */
package com.NorteTra;

import android.view.View;

final class WebAddressClickListener implements View.OnClickListener {

	final CellInfoText owner;

	WebAddressClickListener(final CellInfoText owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		this.owner.pingUrl = this.owner.pingAddressInput.getText().toString();
		if(this.owner.pingUrl.length() > 0) {
			this.owner.startWebAddressTask();
		}
		else {
			this.owner.pingInfoView.setText("Please input web address!");
		}

	}
}
