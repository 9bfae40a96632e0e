/*
 * Click handler that calls NorteTra.openOnlineMap with only its first flag true.
 */
package com.NorteTra;

import android.view.View;

final class NetSearchClickListener implements View.OnClickListener {
	final NorteTra activity;

	NetSearchClickListener(NorteTra view) {
		activity = view;
	}

	@Override
	public final void onClick(View v) {
		NorteTra.openOnlineMap(activity, true, false, false);
	}
}
