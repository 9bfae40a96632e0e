/*
 * Routes tab changes by the host's current tab index rather than the tabId argument. The signal
 * tab index shows the signal view and the wifi tab index shows the wifi view; any other tab does
 * nothing.
 */
package com.NorteTra;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
	final CellInfoText owner;

	TabChangeListener(final CellInfoText owner) {
		this.owner = owner;
	}

	@Override
	public final void onTabChanged(final String tabId) {
		if(this.owner.tabHost.getCurrentTab() == this.owner.signalTabIndex) {
			this.owner.showSignalTab();
		}
		else if(this.owner.tabHost.getCurrentTab() == this.owner.wifiTabIndex) {
			this.owner.showWifiTab();
		}
		
	}
}
