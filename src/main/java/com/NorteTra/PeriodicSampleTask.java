/*
 * One-second sampling loop for indoorMain, driven by that activity's handler.
 */
package com.NorteTra;

/**
 * Reposts itself every second whether or not a test runs. Only removeCallbacks stops it.
 */
final class PeriodicSampleTask implements Runnable {
    final indoorMain activity;

    PeriodicSampleTask(indoorMain indoor) {
        activity = indoor;
    }

    public final void run() {
        // testRunning is checked on every tick, so sampling starts and stops without restarting
        // the loop.
        if (activity.testRunning)
            activity.addSample();
        activity.handler.postDelayed(this, 1000L);
    }
}
