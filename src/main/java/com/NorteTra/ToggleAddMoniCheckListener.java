/*
 * Flips the add-monitor checkbox on click; the result dialog's confirm handler later reads its
 * checked state.
 */
package com.NorteTra;

import android.view.View;

final class ToggleAddMoniCheckListener implements View.OnClickListener {
    private final SiteMap siteMap;

    ToggleAddMoniCheckListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        this.siteMap.addMoniCheck.toggle();
    }
}
