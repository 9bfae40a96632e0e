// Stand-in for the Baidu map SDK: callbacks a MapView sends to the listener registered with
// MapView.regMapViewListener (move finished, animation finished, first layout, snapshot).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
    void onClickMapPoi(MapPoi poi);

    void onGetCurrentMap(Bitmap bitmap);

    void onMapAnimationFinish();

    void onMapLoadFinish();

    void onMapMoveFinish();
}
