/*
 * Keeps the cell search screen in step with its tabs. Each tab change sets searchType and shows
 * that tab's help text in netInfoView. It hides the option groups on the label and local tabs and
 * shows them on the net tab. Any other tab also shows them and is treated as the city search.
 */
package com.NorteTra;

import android.text.InputType;
import android.widget.TabHost;

final class SearchTabChangeListener implements TabHost.OnTabChangeListener {
	final sitemap_cell_input activity;

	SearchTabChangeListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	public final void onTabChanged(String tabId) {
		// The tab is found by comparing getCurrentTab with the activity's stored indices; the
		// tabId argument is not used.
		if (this.activity.tabHost.getCurrentTab() == this.activity.labelTabIndex) {
			this.activity.searchType = AppConfig.labelSearchType;
			this.activity.netInfoView.setText(this.activity.getString(R.string.schLableInfo));

			sitemap_cell_input.setOptionGroupsHidden(this.activity, true);
		} else if (this.activity.tabHost.getCurrentTab() == this.activity.localTabIndex) {
			this.activity.searchType = AppConfig.localSearchType;
			this.activity.netInfoView.setText(this.activity.getString(R.string.schTypeLocalInfo));

			sitemap_cell_input.setOptionGroupsHidden(this.activity, true);
			// The number keyboard is reapplied every time the local tab is shown.
			this.activity.bidCidLocalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (this.activity.tabHost.getCurrentTab() == this.activity.netTabIndex) {
			this.activity.searchType = AppConfig.netSearchType;
			this.activity.netInfoView.setText(this.activity.getString(R.string.schTypeNetInfo));

			sitemap_cell_input.setOptionGroupsHidden(this.activity, false);
		} else {
			this.activity.searchType = AppConfig.citySearchType;
			this.activity.netInfoView.setText(this.activity.getString(R.string.schTypeCityInfo));

			sitemap_cell_input.setOptionGroupsHidden(this.activity, false);
		}

	}
}
