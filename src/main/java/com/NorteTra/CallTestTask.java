package com.NorteTra;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Runs a series of test calls off the UI thread and publishes an event code for each call outcome.
 */
final class CallTestTask extends AsyncTask<Object, Object, Object> {
    final SiteMapOffline activity;
    private boolean running;

    CallTestTask(SiteMapOffline siteMapOffline) {
        this.running = true;
        this.activity = siteMapOffline;
    }

    /**
     * i counts only calls still connected after the first 2 s; failed attempts do not count, so
     * they are retried until callTimes is reached or the loop stops.
     */
    private String runCallTests() {
        int i = 0;
        while (i < this.activity.callDtHelper.callTimes) {
            // A cancel ends the loop; onCancelled only runs after it has returned.
            if (!this.running || isCancelled()) {
                break;
            } else {
                this.activity.callDtHelper.dialNumber(this.activity.callDtHelper.calledNumber);
                this.activity.callDtHelper.callCount++;
                publishProgress(new Integer[]{Integer.valueOf(AppConfig.callStartCode)});
                SystemClock.sleep(2000);
                if (this.activity.callDtHelper.callState != 0) {
                    i++;
                    // Together with the 2 s above, a connected call lasts about callDuration, e.g.
                    // 30 gives 2 + 28 s; at 2 or less no extra wait is added.
                    for (int second = 0; second < this.activity.callDtHelper.callDuration - 2; second++) {
                        SystemClock.sleep(1000);
                    }
                    if (this.activity.callDtHelper.callState != 0) {
                        // Still connected at the end counts as connected; losing the call mid-way
                        // counts as dropped.
                        CallDtController.endCurrentCall();
                        this.activity.callDtHelper.connectedCount++;
                        publishProgress(new Integer[]{Integer.valueOf(AppConfig.callEndCode)});
                    } else {
                        this.activity.callDtHelper.dropCount++;
                        publishProgress(new Integer[]{Integer.valueOf(AppConfig.callDroppedCode)});
                        SystemClock.sleep(2000);
                    }
                    if (i != this.activity.callDtHelper.callTimes) {
                        SystemClock.sleep(this.activity.callDtHelper.pauseSeconds * 1000);
                    }
                } else {
                    // No connection after 2 s counts as failed and is reported with the blocked
                    // code.
                    this.activity.callDtHelper.failCount++;
                    publishProgress(new Integer[]{Integer.valueOf(AppConfig.callBlockedCode)});
                    SystemClock.sleep(2000);
                }
            }
        }
        return null;
    }

    protected Object doInBackground(Object[] params) {
        return runCallTests();
    }

    protected void onCancelled() {
        this.running = false;
    }

    protected void onPostExecute(Object result) {
        if (AppConfig.englishUi) {
            Toast.makeText(this.activity, this.activity.callDtHelper.getEnglishSummary(), Toast.LENGTH_LONG).show();
            this.activity.setStatusText(this.activity.callDtHelper.getEnglishSummary());
        } else {
            Toast.makeText(this.activity, this.activity.callDtHelper.getChineseSummary(), Toast.LENGTH_LONG).show();
            this.activity.setStatusText(this.activity.callDtHelper.getChineseSummary());
        }
        // Cleared only after the final status is shown.
        this.activity.callRunning = false;
    }

    protected void onProgressUpdate(Object[] values) {
        // publishProgress is always given an Integer[], which makes this cast valid.
        Integer eventCode = ((Integer[]) values)[0];
        // Status and event display errors are ignored so progress updates never stop the calls.
        try {
            if (AppConfig.englishUi) {
                this.activity.setStatusText(this.activity.callDtHelper.getEnglishSummary());
            } else {
                this.activity.setStatusText(this.activity.callDtHelper.getChineseSummary());
            }
            this.activity.showCallEvent(eventCode.intValue());
        } catch (Exception e) {
        }
    }
}
