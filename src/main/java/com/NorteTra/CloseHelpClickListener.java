/*
 * Closes the owning LayerHelp activity by calling finish when the view is tapped.
 */
package com.NorteTra;

import android.view.View;

final class CloseHelpClickListener implements View.OnClickListener {
	final LayerHelp ownerHelp;

	CloseHelpClickListener(final LayerHelp help) {
		this.ownerHelp = help;
	}

	@Override
	public final void onClick(final View view) {
		this.ownerHelp.finish();
	}
}
