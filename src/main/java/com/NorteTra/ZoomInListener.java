package com.NorteTra;

import android.view.View;

final class ZoomInListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    ZoomInListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Calls zoom with trueFlag whether or not drawnBitmap exists.
     */
    public final void onClick(View view) {
        if (activity.drawnBitmap != null)
            activity.zoom(indoorMain.trueFlag);
        else
            activity.zoom(indoorMain.trueFlag);
    }
}
