/*
 * Opens the options menu of the owning CellInfoText activity when the view is tapped.
 */
package com.NorteTra;

import android.view.View;

final class OpenMenuClickListener implements View.OnClickListener {
	final CellInfoText owner;

	OpenMenuClickListener(final CellInfoText owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		this.owner.openOptionsMenu();
	}
}
