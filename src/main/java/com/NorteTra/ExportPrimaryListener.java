package com.NorteTra;

import android.view.View;

final class ExportPrimaryListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    ExportPrimaryListener(indoorMain indoor) {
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
