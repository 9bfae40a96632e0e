/*
 * Deferred step bound to one indoorMain; adaFans is read when it runs, not when it is built, so
 * later changes still count.
 */
package com.NorteTra;

/**
 * Calls setupAds only while adaFans is false; otherwise it does nothing.
 */
final class AdSetupTask implements Runnable {
    final indoorMain activity;

    AdSetupTask(indoorMain indoor) {
        activity = indoor;
    }

    public final void run() {
        if (!activity.adaFans)
            indoorMain.setupAds(activity);
    }
}
