// Stand-in for the Baidu map SDK: the engine manager an activity creates before its MapView and
// MKSearch. Here there is no engine, no network and no key check: init accepts any key, start
// succeeds once init was called.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private boolean initialised;

    public BMapManager(Context context) {
    }

    /** Accepts any key; the listener is never called because nothing is checked. */
    public boolean init(String key, MKGeneralListener listener) {
        initialised = true;
        return true;
    }

    public boolean start() { return initialised; }

    public boolean stop() { return true; }

    public void destroy() { initialised = false; }
}
