/*
 * One process-wide animator, created lazily by getInstance. zoomBy posts its frames to the main
 * thread. Both listeners must be set before the first frame runs, because the frames call them
 * without null checks.
 */
package com.NorteTra.maps.control;

import android.os.Handler;
import android.os.Looper;

import com.NorteTra.maps.SimpleListener;

/**
 * Animates a zoom: the scale listener gets the growing or shrinking scale of the drawn map frame
 * by frame, then the zoom listener gets the number of levels zoomed (positive zooms in).
 */
public final class Zoomer {
    private static final int FRAMES = 8;
    private static Zoomer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleListener zoomListener;
    private SimpleListener scaleListener;

    public static synchronized Zoomer getInstance() {
        if (instance == null) {
            instance = new Zoomer();
        }
        return instance;
    }

    public void setZoomListener(SimpleListener listener) {
        zoomListener = listener;
    }

    public void setScaleListener(SimpleListener listener) {
        scaleListener = listener;
    }

    public void zoomBy(final int levels) {
        // Frame i runs 30 · i ms after the call, so the eight frames span 240 ms.
        for (int i = 1; i <= FRAMES; i++) {
            final int frame = i;
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (frame < FRAMES) {
                        // With levels 1, frame 4 gives 2^(4/8) ≈ 1.41 and frame 7 about 1.83; a
                        // negative level shrinks the scale in the same way.
                        scaleListener.onValueChanged(Float.valueOf((float) Math.pow(2, levels * frame / (double) FRAMES)));
                    } else {
                        // The zoom listener runs before the scale resets to 1, so the new zoom is
                        // in place when the map is next drawn unscaled.
                        zoomListener.onValueChanged(Float.valueOf(levels));
                        scaleListener.onValueChanged(Float.valueOf(1.0f));
                    }
                }
            }, 30L * i);
        }
    }
}
