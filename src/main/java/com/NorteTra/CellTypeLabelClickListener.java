package com.NorteTra;

import android.view.View;

final class CellTypeLabelClickListener implements View.OnClickListener {
	final sitemap_cell_input main;

	CellTypeLabelClickListener(sitemap_cell_input paramsitemap_cell_input) {
		this.main = paramsitemap_cell_input;
	}

	/**
	 * searchType is set first, so labelSearchType stays even when checkLable fails.
	 */
	public final void onClick(View paramAnonView) {
		this.main.searchType = AppConfig.labelSearchType;
		if (this.main.checkLable()) {
			sitemap_cell_input.returnSearchParams(this.main);
		}
	}
}
