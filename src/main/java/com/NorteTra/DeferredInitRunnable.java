/*
 * When run, starts the SiteMap's periodic update unless isAdaFans is set, in which case it does
 * nothing.
 */
package com.NorteTra;

final class DeferredInitRunnable implements Runnable {
    private final SiteMap siteMap;

    DeferredInitRunnable(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void run() {
        if (!this.siteMap.isAdaFans) {
            SiteMap.startPeriodicUpdate(this.siteMap);
        }
    }
}
