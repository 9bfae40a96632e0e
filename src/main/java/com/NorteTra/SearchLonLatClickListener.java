/*
 * Returns the entered coordinates through returnCoordinates only when validateInput accepts the
 * searchlonlat screen's input.
 */
package com.NorteTra;

import android.view.View;

final class SearchLonLatClickListener implements View.OnClickListener {
	final searchlonlat searchLonLat;

	SearchLonLatClickListener(searchlonlat searchlonlat) {
		this.searchLonLat = searchlonlat;
	}

	public final void onClick(View view) {
		if (this.searchLonLat.validateInput()) {
			searchlonlat.returnCoordinates(this.searchLonLat);
		}
	}
}
