package com.NorteTra.maps;

import com.NorteTra.maps.WebMercator.CoordinateConverter;
import com.NorteTra.maps.WebMercator.PixelPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the overlay and route markers shown on a map.
 * <p>
 * Provides methods to add, find, refresh and clear markers.
 * </p>
 */
public final class OverlayManager {

    /**
     * Static lists shared by every manager instance. They are raw, so elements are cast to
     * OverlayItem2.
     */
    public static List overlayItems;
    public static List routeItems;

    static {
        overlayItems = new ArrayList<OverlayItem2>();
        routeItems = new ArrayList<OverlayItem2>();
    }

    /**
     * Finds the marker items that match the given tile coordinates and zoom level.
     * The search stops at the first non-matching item after a match.
     *
     * @param tileX     The tile column.
     * @param tileY     The tile row.
     * @param zoomLevel The current zoom level.
     * @return A list of matching {@link OverlayItem2} objects.
     */
    public static List findItems(int tileX, int tileY, int zoomLevel) {
        // The search assumes that items on the same tile sit next to each other in the list. After
        // the first match, the next item that does not match ends the search. Example: with items
        // on tiles A, B, A, a search for A returns only the first one.
        List<OverlayItem2> matchingItems = new ArrayList<OverlayItem2>();
        boolean found = false;

        for (Iterator iter = overlayItems.iterator(); iter.hasNext(); ) {
            OverlayItem2 marker = (OverlayItem2) iter.next();

            // Items added through addItem or addRoute always have tile set by updateItem
            // before they get here.
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {

                matchingItems.add(marker);
                found = true;

            } else {
                if (found) {
                    break;
                }
            }
        }

        return matchingItems;
    }

    /**
     * Clears all marker items from both regular and route collections.
     */
    public static void clearAll() {
        routeItems.clear();
        overlayItems.clear();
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
    public static void refreshAll(int zoomLevel) {
        // Both lists are refreshed, so single items and route ends stay on the same zoom level.
        for (Iterator iter = overlayItems.iterator(); iter.hasNext(); ) {
            OverlayItem2 marker = (OverlayItem2) iter.next();
            updateItem(marker, zoomLevel);
        }

        for (Iterator iter = routeItems.iterator(); iter.hasNext(); ) {
           OverlayItem2 routeMarker = (OverlayItem2) iter.next();
            updateItem(routeMarker, zoomLevel);
        }
    }

    /**
     * Helper method to update a single marker's screen position and projection.
     */
    private static void updateItem(OverlayItem2 item, int zoomLevel) {
        // The pixel position is cut to int for the screen point. The projection is reset to (-1,
        // -1) on every refresh.
        PixelPoint pixelPosition = CoordinateConverter.toTile(
                item.source.getLatitude(), item.source.getLongitude(), zoomLevel);

        item.tile = new TileKey((int) pixelPosition.x, (int) pixelPosition.y, zoomLevel, -1);
        item.setOrigin(CoordinateConverter.toOrigin(
                item.source.getLatitude(), item.source.getLongitude(), zoomLevel));
        item.setProjected(new PixelPoint(-1.0, -1.0));
    }

    /**
     * Clears all route-related marker items.
     */
    public static void clearRoutes() {
        routeItems.clear();
    }

    /**
     * Clears all regular marker items.
     */
    public static void clearItems() {
        overlayItems.clear();
    }

    /**
     * Returns a list of all route markers.
     * Each route marker is deselected before returning the list.
     *
     * @return A list of {@link OverlayItem2} route objects.
     */
    public static List copyRouteItems() {
        // The returned list is new but holds the stored route items, so deselecting them here
        // changes them in routeItems as well.
        List<OverlayItem2> selectedRoutes = new ArrayList<OverlayItem2>();

        for (Iterator iter = routeItems.iterator(); iter.hasNext(); ) {
            OverlayItem2 route = (OverlayItem2) iter.next();
            route.setSelected(false);
            selectedRoutes.add(route);
        }

        return selectedRoutes;
    }

    /**
     * Adds a single marker at the given geographic point and adjusts its screen position
     * based on the current zoom level.
     *
     * @param geoPoint  The geographic location of the marker.
     * @param zoomLevel The current zoom level of the map.
     */
    public final void addItem(MapPoint geoPoint, int zoomLevel) {
        OverlayItem2 marker = new OverlayItem2(this, geoPoint);
        updateItem(marker, zoomLevel);
        overlayItems.add(marker);
    }

    /**
     * Adds a route between two geographic points and adjusts their screen positions
     * based on the current zoom level.
     *
     * @param startPoint The starting geographic location.
     * @param endPoint   The ending geographic location.
     * @param zoomLevel  The current zoom level of the map.
     */
    public final void addRoute(MapPoint startPoint, MapPoint endPoint, int zoomLevel) {
        // Both ends are positioned before either is added, so the list never holds a route end
        // without its screen point.
        OverlayItem2 startMarker = new OverlayItem2(this, startPoint);
        updateItem(startMarker, zoomLevel);

        OverlayItem2 endMarker = new OverlayItem2(this, endPoint);
        updateItem(endMarker, zoomLevel);

        // Ends are appended as a start, end pair. While only this method adds to the list, starts
        // sit at even indexes and ends at odd indexes.
        routeItems.add(startMarker);
        routeItems.add(endMarker);
    }
}
