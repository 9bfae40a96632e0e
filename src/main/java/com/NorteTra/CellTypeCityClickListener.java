/*
 * Sets the activity's search type to the city value, then returns the search parameters only if
 * checkCityCellId accepts the input.
 */
package com.NorteTra;

import android.view.View;

final class CellTypeCityClickListener implements View.OnClickListener {
	final sitemap_cell_input activity;

	CellTypeCityClickListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.searchType = AppConfig.citySearchType;
		if (this.activity.checkCityCellId()) {
			sitemap_cell_input.returnSearchParams(this.activity);
		}
	}
}
