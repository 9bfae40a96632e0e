package com.NorteTra.maps;

import com.NorteTra.maps.WebMercator.CoordinateConverter;
import com.NorteTra.maps.WebMercator.PixelPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the tracker markers shown on a map.
 * <p>
 * Provides methods to add, refresh, clear and collect markers.
 * </p>
 */
public final class TrackerRegistry {

    /**
     * Shared by every registry instance. The list is raw, so every read casts its elements to
     * Tracker.
     */
    public static List trackers;

    static {
        trackers = new ArrayList<Tracker>();
    }
    /**
     * Only addTracker adds to the list, and it keeps at most one tracker of this type. The value
     * can be changed at run time, which changes which existing trackers the next default add
     * removes.
     */
    public static int defaultType = 0;

    public static void clearTrackers(){
        trackers.clear();
    }

    /**
     * Refreshes all registered markers for the given map zoom level.
     * <p>
     * Converts each marker's geographic location to tile coordinates
     * and recalculates its projection.
     * </p>
     *
     * @param zoomLevel The current zoom level of the map.
     */
    public static void refreshTrackers(int zoomLevel) {
        // Must run after every zoom change, because the screen point and origin of each tracker
        // are stored for a single zoom level.
        for (Iterator iter = trackers.iterator(); iter.hasNext(); ) {
            Tracker tracker = (Tracker) iter.next();


            updateTracker(tracker,zoomLevel);


        }
    }

    /**
     * Helper method to update a single marker's screen position and projection.
     */
    private static void updateTracker(Tracker tracker, int zoomLevel) {
        // The pixel position is cut to int for the screen point. The projection is reset to (-1,
        // -1) on every refresh.
        PixelPoint pixelPosition = CoordinateConverter.toTile(
                tracker.source.getLatitude(), tracker.source.getLongitude(), zoomLevel);

        tracker.tile = new TileKey((int) pixelPosition.x, (int) pixelPosition.y, zoomLevel, -1);

        tracker.setOrigin(CoordinateConverter.toOrigin(tracker.source.getLatitude(),
                tracker.source.getLongitude(), zoomLevel));
        tracker.setProjected(new PixelPoint(-1.0, -1.0));

    }

    /**
     * Returns a list of all registered markers.
     * Each tracker is deselected before returning the list.
     *
     * @return A list of {@link Tracker} objects.
     */
    public static List collectTrackers() {
        // The returned list is new, but its Tracker objects are the ones held in the registry, so
        // deselecting them here also deselects them there.
        List<Tracker> selectedTrackers = new ArrayList<Tracker>();
        for (Iterator iter = trackers.iterator(); iter.hasNext(); ) {
            Tracker tracker = (Tracker) iter.next();
            tracker.setSelected(false);
            selectedTrackers.add(tracker);
        }
        return selectedTrackers;
    }

    /**
     * Adds a tracker marker to the map. A marker of the default type replaces the
     * existing default-type markers, unless the first remaining marker is at the same location.
     *
     * @param geoPoint The geographic location of the marker.
     * @param zoomLevel The current zoom level of the map.
     * @param type The type/category of the marker.
     * @param azimuth the direction the sector points to, in degrees.
     * @param sweep the angle the sector spans, in degrees.
     */
    public final void addTracker(MapPoint geoPoint, int zoomLevel, int type,
                       double azimuth, double sweep) {
        // Default-type add: all existing default-type trackers are removed first, so at most one
        // stays in the list.
        if(type==defaultType) {
            Tracker tracker = new Tracker(this, geoPoint, type, azimuth, sweep);
            updateTracker(tracker, zoomLevel);
            Iterator iterator = TrackerRegistry.trackers.iterator();
            while (iterator.hasNext()) {
                Tracker oldTracker = (Tracker) iterator.next();
                if (oldTracker.type == defaultType)
                    iterator.remove();
            }
            // The new tracker is dropped when it sits exactly, by ==, on the first remaining
            // tracker. Example: if the first tracker is at (10.0, 20.0) and the new one is also at
            // (10.0, 20.0), no default-type tracker is left at all.
            if (TrackerRegistry.trackers.size() > 0) {
                double lat = ((Tracker) TrackerRegistry.trackers.get(0)).source.getLatitude();
                double lon = ((Tracker) TrackerRegistry.trackers.get(0)).source.getLongitude();
                if (!(tracker.source.getLatitude()==lat && tracker.source.getLongitude()==lon)) {
                    TrackerRegistry.trackers.add(tracker);
                }
            } else {
                TrackerRegistry.trackers.add(tracker);
            }
        }else{
            // Other types are appended with no duplicate check.
            Tracker tracker = new Tracker(this, geoPoint, type, azimuth, sweep);
            updateTracker(tracker, zoomLevel);
            TrackerRegistry.trackers.add(tracker);
        }
    }
}
