/*
 * Map screen for manually correcting a position offset. It centres on a base point read from the
 * ManuModimapConfig preferences and marks it by point type. While touches are unlocked, each
 * finger lift moves a single correction marker and recomputes the offset from the base point in
 * microdegrees. The back key opens a confirmation showing the offsets, and saveOffsetAndFinish
 * writes them back to the same preferences and returns to the caller.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class mapmodi extends MapActivity {
    private GeoPoint targetPoint;
    private GeoPoint touchPoint;
    /**
     * Base point in microdegrees, read once in onCreate; it is 0 when the preference is missing.
     */
    private int baseLonE6;
    private int baseLatE6;
    /**
     * Selects the base marker: 1 is the GPS position, 2 the serving cell, and any other value
     * draws none.
     */
    private int pointType;

    private MarkerOverlay markerOverlay;
    private MarkerOverlay positionOverlay;

    MapView mapView;
    private MapController mapController;
    private List overlays;
    private int zoomLevel = 16;

    /**
     * Touched point minus base point, in microdegrees. A base lon of 116400000 and a touch at
     * 116400500 give lonOffset 500.
     */
    int lonOffset = 0;
    int latOffset = 0;

    /**
     * Starts true, so touches pass to the map unchanged and place no marker until it is cleared.
     */
    Boolean touchLocked = true;

    private RadioGroup radioGroup;
    private RadioGroup.OnCheckedChangeListener checkedListener = new MapMoveModeListener(this);

    // Stores the chosen offset (only when both parts are non-zero) and returns to the caller.
    static void saveOffsetAndFinish(mapmodi activity) {
        if (activity.lonOffset != 0 && activity.latOffset != 0) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("ManuModimapConfig", MODE_PRIVATE).edit();
            editor.putInt("ManuLon1E6ModiValue", activity.lonOffset);
            editor.putInt("ManuLat1E6ModiValue", activity.latOffset);
            editor.commit();
        }
        // The toast shows the offsets whether or not they were saved.
        Toast.makeText(activity, "经度偏差:" + activity.lonOffset + " 纬度偏差：" + activity.latOffset, Toast.LENGTH_SHORT).show();
        // The caller gets OK even when nothing was saved.
        activity.setResult(RESULT_OK, activity.getIntent());
        activity.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (touchLocked) return super.dispatchTouchEvent(event);
        switch (action) {
        case MotionEvent.ACTION_UP:
            // Put the corrected marker where the finger was lifted and record its offset from the base point;
            // the event is in window coordinates, the projection in the map view's own
            int[] mapOrigin = new int[2];
            mapView.getLocationInWindow(mapOrigin);
            touchPoint = mapView.getProjection().fromPixels((int) event.getX() - mapOrigin[0], (int) event.getY() - mapOrigin[1]);
            // Dropping the previous marker keeps only one corrected position on the map.
            if (overlays.contains(markerOverlay)) overlays.remove(markerOverlay);
            Drawable drawable = this.getResources().getDrawable(R.drawable.location_marker);
            markerOverlay = new MarkerOverlay(drawable, this);
            markerOverlay.addItem(new OverlayItem(touchPoint, "校准后的位置:", ""));
            mapView.invalidate();
            overlays.add(markerOverlay);
            lonOffset = touchPoint.getLongitudeE6() - baseLonE6;
            latOffset = touchPoint.getLatitudeE6() - baseLatE6;
            break;
        }
        // The lift is still passed on, so the map keeps its own handling of the gesture.
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.modimap);
        this.radioGroup = (RadioGroup) findViewById(R.id.radioGroupModiMap);
        this.radioGroup.setOnCheckedChangeListener(checkedListener);
        SharedPreferences p = getSharedPreferences("ManuModimapConfig", MODE_PRIVATE);
        // With no stored base point both values are 0, so the map centres at latitude 0, longitude
        // 0.
        baseLonE6 = p.getInt("ManuLon1E6ToModi", 0);
        baseLatE6 = p.getInt("ManuLat1E6ToModi", 0);
        pointType = p.getInt("ManumodiPointType", 0);
        
        mapView = (MapView) findViewById(R.id.mapviewmodi);
        mapView.setBuiltInZoomControls(true);
        mapView.setClickable(true);
        
        mapController = mapView.getController();
        // GeoPoint takes latitude before longitude.
        targetPoint = new GeoPoint(baseLatE6, baseLonE6);
        this.mapController.setZoom(zoomLevel);
        mapView.setSatellite(false);
        mapView.setTraffic(false);
        overlays = mapView.getOverlays();
        mapController.animateTo(targetPoint);
        mapController.setCenter(targetPoint);
        if (targetPoint == null)
            return;

        if (pointType == 1) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.person);
            positionOverlay = new MarkerOverlay(drawable, this);
            positionOverlay.addItem(new OverlayItem(targetPoint, "提供校准的GPS位置:", ""));
            mapView.invalidate();
            overlays.add(positionOverlay);
        } else if (pointType == 2) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.mobile_yellow_s48);
            positionOverlay = new MarkerOverlay(drawable, this);
            positionOverlay.addItem(new OverlayItem(targetPoint, "提供校准的当前服务基站位置:", ""));
            mapView.invalidate();
            overlays.add(positionOverlay);
        }

    }
    
    private DialogInterface.OnClickListener dialogListener = new MapModiConfirmListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("是否确定纠偏位置: ");
            builder.setMessage("经度偏差:\n" + lonOffset + "\n纬度偏差：\n" + latOffset);
            builder.setIcon(R.drawable.mobile_s48);
            builder.setPositiveButton("确定", dialogListener);
            // The neutral button has no listener, so it only closes the dialog and the user can
            // tap a new point.
            builder.setNeutralButton("重选", null);
            builder.show();
            // Returning true stops the default back handling, so the activity is not closed here.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
