package com.NorteTra;

/**
 * Calls setupAds only while adaFans is false; otherwise it does nothing.
 */
final class IdleCheckTask implements Runnable {
    final indoorMain activity;

    IdleCheckTask(indoorMain indoor) {
        activity = indoor;
    }

    public final void run() {
        if (!activity.adaFans)
            indoorMain.setupAds(activity);
    }
}
