/*
 * Forwards every click to the owning indoorMain's zoom method with indoorMain.falseFlag, holding
 * no other state.
 */
package com.NorteTra;

import android.view.View;

final class ZoomOutListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    ZoomOutListener(indoorMain indoor) {
        activity = indoor;
    }

    public final void onClick(View view) {
        activity.zoom(indoorMain.falseFlag);
    }
}
