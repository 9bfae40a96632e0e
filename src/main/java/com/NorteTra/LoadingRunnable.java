/*
 * Shows the progress bar, calls initCellMonitor directly, hides the bar, then calls afterLoading,
 * all on whichever thread runs it.
 */
package com.NorteTra;

import android.view.View;

final class LoadingRunnable implements Runnable {
    private final SiteMap siteMap;

    LoadingRunnable(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void run() {
        this.siteMap.progressBar.setVisibility(View.VISIBLE);
        this.siteMap.initCellMonitor();
        this.siteMap.progressBar.setVisibility(View.GONE);
        SiteMap.afterLoading(this.siteMap);
    }
}
