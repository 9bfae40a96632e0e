/*
 * Forwards every click to the owning indoorMain's zoom method with indoorMain.trueFlag, holding no
 * other state.
 */
package com.NorteTra;

import android.view.View;

final class ZoomInListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    ZoomInListener(indoorMain indoor) {
        activity = indoor;
    }

    public final void onClick(View view) {
        activity.zoom(indoorMain.trueFlag);
    }
}
