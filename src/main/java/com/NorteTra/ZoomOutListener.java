package com.NorteTra;

import android.view.View;

final class ZoomOutListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    ZoomOutListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Calls zoom with falseFlag whether or not drawnBitmap exists.
     */
    public final void onClick(View view) {
        if (activity.drawnBitmap != null)
            activity.zoom(indoorMain.falseFlag);
        else
            activity.zoom(indoorMain.falseFlag);
    }
}
