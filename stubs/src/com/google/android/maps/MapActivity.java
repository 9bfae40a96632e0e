// Stand-in for the Google Maps v1 add-on (com.google.android.maps): MapActivity, a plain Activity
// that hosts a MapView. Being on the class path is what the app's add-on probe checks.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
