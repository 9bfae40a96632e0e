/*
 * Drives the automatic call test on a background thread. It repeatedly dials the controller's
 * number, classifies each call by the polled callState, ends calls itself and updates the
 * controller's counters. Each event is published as an AppConfig code, and onProgressUpdate shows
 * the running summary and an event overlay on the map screen. When the loop finishes without a
 * cancel, onPostExecute shows the final summary in the configured language and clears
 * callDtPending.
 */
package com.NorteTra;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * [类描述]: 自动DT拨打电话
 */
final class CallDtTask extends AsyncTask {

    // 业务变量
    final SitemapBaiduMap map;
    /**
     * Cleared by onCancelled; calls are dialled only while it is true.
     */
    private boolean running = true;

    CallDtTask(SitemapBaiduMap map)
    {
        this.map = map;
    }

    private String runCallLoop()
    {
        int i = 0;
        // 只有接通后的呼叫才计入已拨打次数
        // A cancel ends the loop; onCancelled only runs after it has returned.
        while (i < map.callDtController.callTimes && !isCancelled())
        {
            if (running)
            {
                // Each pass through this branch dials once and raises callCount, whatever the
                // outcome.
                map.callDtController.dialNumber(map.callDtController.calledNumber);
                map.callDtController.callCount++;
                publishProgress(new Integer[] { AppConfig.callStartCode });
                // The two-second wait lets CallStateListener report a new state; a phone still
                // idle (0) after it means the call did not start, and it is counted as failed
                // below.
                SystemClock.sleep(2000L);
                if (map.callDtController.callState != 0)
                {
                    i++;
                    // Holds the call for the rest of its duration, e.g. callDuration 10 gives 2 +
                    // 8 = 10 seconds in total; a duration of 2 or less adds no wait.
                    for (int j = 0; j < map.callDtController.callDuration - 2; j++)
                    {
                        SystemClock.sleep(1000L);
                    }
                    // Still non-idle means the call lasted the whole duration and is ended here;
                    // idle means it dropped earlier.
                    if (map.callDtController.callState != 0)
                    {
                        CallDtController.endCurrentCall();
                        map.callDtController.connectedCount++;
                        publishProgress(new Integer[] { AppConfig.callEndCode });
                    }
                    else
                    {
                        map.callDtController.dropCount++;
                        publishProgress(new Integer[] { AppConfig.callDroppedCode });
                        SystemClock.sleep(2000L);
                    }
                    // No pause follows the last counted call, e.g. with callTimes 3 only the first
                    // two calls are followed by pauseSeconds.
                    if (i != map.callDtController.callTimes)
                    {
                        SystemClock.sleep(map.callDtController.pauseSeconds * 1000);
                    }
                    continue;
                }
                // The phone stayed idle, so the attempt is counted as failed and i is not
                // advanced.
                map.callDtController.failCount++;
                publishProgress(new Integer[] { AppConfig.callBlockedCode });
                SystemClock.sleep(2000L);
            }
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        return runCallLoop();
    }

    @Override
    protected final void onCancelled()
    {
        running = false;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // AsyncTask calls this only after a run that was not cancelled, so a cancelled test never
        // reaches the callDtPending reset.
        if (AppConfig.englishUi)
        {
            Toast.makeText(map, map.callDtController.getEnglishSummary(), Toast.LENGTH_LONG).show();
            SitemapBaiduMap.showStatus(map, map.callDtController.getEnglishSummary());
        }
        else
        {
            Toast.makeText(map, map.callDtController.getChineseSummary(), Toast.LENGTH_LONG).show();
            SitemapBaiduMap.showStatus(map, map.callDtController.getChineseSummary());
        }
        map.callDtPending = false;
    }

    @Override
    protected final void onProgressUpdate(Object[] messages)
    {
        try
        {
            // publishProgress hands over its Integer array unchanged, so this cast holds for every
            // event runCallLoop publishes.
            Integer[] codes = (Integer[]) messages;
            if (AppConfig.englishUi)
            {
                SitemapBaiduMap.showStatus(map, map.callDtController.getEnglishSummary());
            }
            else
            {
                SitemapBaiduMap.showStatus(map, map.callDtController.getChineseSummary());
            }
            // messages[0] is one of the AppConfig call event codes published by runCallLoop; exceptions
            // here are swallowed so a progress update never ends the task.
            map.showEventOverlay(codes[0].intValue());
        }
        catch (Exception e)
        {
        }
    }
}
