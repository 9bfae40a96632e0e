/*
 * A Runnable whose run does nothing; the SiteMap reference it holds is never read here.
 */
package com.NorteTra;

final class EmptyRunnable implements Runnable {
    private final SiteMap siteMap;

    EmptyRunnable(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void run() {
        // no-op
    }
}
