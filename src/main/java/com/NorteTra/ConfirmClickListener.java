/*
 * Saves the LayerSelect settings when the view is tapped, by calling the owner's saveSettings.
 */
package com.NorteTra;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final LayerSelect owner;

	ConfirmClickListener(final LayerSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		this.owner.saveSettings();
	}
}
