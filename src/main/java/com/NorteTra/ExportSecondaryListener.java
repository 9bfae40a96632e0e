package com.NorteTra;

import android.view.View;

final class ExportSecondaryListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    ExportSecondaryListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Calls zoomMap with falseFlag whether or not drawnBitmap exists.
     */
    public final void onClick(View view) {
        if (activity.drawnBitmap != null)
            activity.zoomMap(indoorMain.falseFlag);
        else
            activity.zoomMap(indoorMain.falseFlag);
    }
}
