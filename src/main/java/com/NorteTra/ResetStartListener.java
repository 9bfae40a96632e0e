package com.NorteTra;

import android.content.DialogInterface;

final class ResetStartListener implements android.content.DialogInterface.OnClickListener {
    final indoorMain activity;

    ResetStartListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * The end point just tapped becomes the start of the next leg. It is copied after
     * placeAndSaveSamples runs.
     */
    public final void onClick(DialogInterface dialog, int which) {
        indoorMain.placeAndSaveSamples(activity);
        activity.startX = activity.endX;
        activity.startY = activity.endY;
    }
}
