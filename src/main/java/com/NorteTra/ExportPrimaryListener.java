package com.NorteTra;

import android.view.View;

final class ExportPrimaryListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    ExportPrimaryListener(indoorMain indoor) {
        activity = indoor;
    }

    /**
     * Calls zoomMap with trueFlag whether or not drawnBitmap exists.
     */
    public final void onClick(View view) {
        if (activity.drawnBitmap != null)
            activity.zoomMap(indoorMain.trueFlag);
        else
            activity.zoomMap(indoorMain.trueFlag);
    }
}
