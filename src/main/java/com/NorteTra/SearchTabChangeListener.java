package com.NorteTra;

import android.widget.TabHost;

final class SearchTabChangeListener implements TabHost.OnTabChangeListener {
	final sitemap_cell_input main;

	SearchTabChangeListener(sitemap_cell_input paramsitemap_cell_input) {
		this.main = paramsitemap_cell_input;
	}

	/**
	 * Chooses by the current tab index, not the string passed in. The first matching index wins,
	 * and any tab that matches none of the three is treated as the city search.
	 */
	public final void onTabChanged(String paramString) {
		String str;
		if (this.main.tabHost.getCurrentTab() == this.main.labelTabIndex) {
			this.main.searchType = AppConfig.labelSearchType;
			str = this.main.getString(R.string.schLableInfo);
			this.main.netInfoView.setText(str);

			// Label and local tabs pass true here; net and city tabs pass false.
			sitemap_cell_input.setOptionGroupsHidden(this.main, true);
		} else if (this.main.tabHost.getCurrentTab() == this.main.localTabIndex) {
			this.main.searchType = AppConfig.localSearchType;
			str = this.main.getString(R.string.schTypeLocalInfo);
			this.main.netInfoView.setText(str);

			sitemap_cell_input.setOptionGroupsHidden(this.main, true);
			// 2 is InputType.TYPE_CLASS_NUMBER, and it is reapplied every time the local tab is
			// shown.
			this.main.bidCidLocalInput.setInputType(2);
		} else if (this.main.tabHost.getCurrentTab() == this.main.netTabIndex) {
			this.main.searchType = AppConfig.netSearchType;
			str = this.main.getString(R.string.schTypeNetInfo);
			this.main.netInfoView.setText(str);

			sitemap_cell_input.setOptionGroupsHidden(this.main, false);
		} else {
			this.main.searchType = AppConfig.citySearchType;
			str = this.main.getString(R.string.schTypeCityInfo);
			this.main.netInfoView.setText(str);

			sitemap_cell_input.setOptionGroupsHidden(this.main, false);
		}

	}
}
