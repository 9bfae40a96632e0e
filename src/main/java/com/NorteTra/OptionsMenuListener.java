/*
 * Opens indoorMain's options menu whenever the view it is attached to is clicked.
 */
package com.NorteTra;

import android.view.View;

final class OptionsMenuListener implements android.view.View.OnClickListener {
    final indoorMain activity;

    OptionsMenuListener(indoorMain indoor) {
        activity = indoor;
    }

    public final void onClick(View view) {
        activity.openOptionsMenu();
    }
}
