/*
 * Application subclass that runs the platform onCreate, then passes itself to
 * MapInitializer.initialize.
 */
package com.NorteTra.maps;

import android.app.Application;

public class OfflineMapApp extends Application {
    public static boolean initialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        MapInitializer.initialize(this);

    }
}
