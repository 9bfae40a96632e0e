package com.NorteTra;

import android.view.View;

final class CellTypeCityClickListener implements View.OnClickListener {
	final sitemap_cell_input main;

	CellTypeCityClickListener(sitemap_cell_input paramsitemap_cell_input) {
		this.main = paramsitemap_cell_input;
	}

	/**
	 * searchType is set before the check, so it stays citySearchType even when checkCityCellId
	 * fails and no search runs.
	 */
	public final void onClick(View paramAnonView) {
		this.main.searchType = AppConfig.citySearchType;
		if (this.main.checkCityCellId()) {
			sitemap_cell_input.returnSearchParams(this.main);
		}
	}
}
