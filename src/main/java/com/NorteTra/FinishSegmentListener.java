package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class FinishSegmentListener implements android.content.DialogInterface.OnClickListener {
    final indoorMain activity;

    FinishSegmentListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Ends only the current segment. Removing testTickTask stops its pending run. Clearing
     * segmentRunning makes the next map tap start a new segment.
     */
    public final void onClick(DialogInterface dialog, int which) {
        indoorMain.placeAndSaveSamples(activity);
        if (AppConfig.englishUi)
            Toast.makeText(activity, "This seperate is finished, please click to start another seperate test", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(activity, "本次分段结束，请至另一段起点后点击选择分段起点", Toast.LENGTH_LONG).show();
        activity.handler.removeCallbacks(activity.testTickTask);
        activity.segmentRunning = false;
    }
}
