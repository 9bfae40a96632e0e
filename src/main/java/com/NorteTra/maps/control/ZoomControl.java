/*
 * Wraps the platform ZoomControls widget. The listener setters pass straight to the superclass,
 * and the two enable methods forward to setIsZoomInEnabled and setIsZoomOutEnabled, so all
 * behaviour is the widget's own.
 */
package com.NorteTra.maps.control;

import android.content.Context;
import android.view.View;
import android.widget.ZoomControls;

/**
 * The zoom in / zoom out buttons of the map.
 */
public final class ZoomControl extends ZoomControls {

    public ZoomControl(Context context) {
        super(context);
    }

    public void setOnZoomInClickListener(View.OnClickListener listener) {
        super.setOnZoomInClickListener(listener);
    }

    public void setOnZoomOutClickListener(View.OnClickListener listener) {
        super.setOnZoomOutClickListener(listener);
    }

    public void setZoomInEnabled(boolean enabled) {
        setIsZoomInEnabled(enabled);
    }

    public void setZoomOutEnabled(boolean enabled) {
        setIsZoomOutEnabled(enabled);
    }
}
