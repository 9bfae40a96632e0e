/*
 * Keeps map markers in static per-group lists and a static icon table, all shared by every
 * instance. The constructor decodes drawables through the given Resources and registers one
 * IconDescriptor per integer icon key. addItem then builds a MapItem with the icon looked up by
 * key, places it with updateItem, applies the group's duplicate rule and appends it to that
 * group's list. refreshAll places every stored marker again for a new zoom level, and findItems
 * then returns the markers whose tile matches a requested tile and zoom. Until an IconManager has
 * been constructed the icon table is empty, so markers added before that get no icon.
 */
package com.NorteTra.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.NorteTra.R;
import com.NorteTra.SiteMapOffline;
import com.NorteTra.maps.WebMercator.CoordinateConverter;
import com.NorteTra.maps.WebMercator.PixelPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the icon markers shown on a map, grouped by marker type.
 * <p>
 * Provides methods to add, find, refresh and clear markers.
 * </p>
 */
public final class IconManager {

    /**
     * Static lists shared by every instance. addItem picks the list for each group; location
     * markers go to personItems, and no group fills extraItems and extraItems2.
     */
    public static List personItems;
    public static List towerItems;
    public static List clusterItems;
    public static List extraItems;
    public static List extraItems2;
    public static List mobileItems;
    public static List callItems;

    public static List pointItems;
    public static List starItems;
    public static List tempItems;
    public static List trackItems;
    public static List heatItems;
    public static List routeItems;
    public static List siteItems;

    public static List alertItems;
    public static List otherItems;
    /**
     * Read only by decodeIcon during construction; nothing uses it after the constructor returns.
     */
    private Resources resources;
    /**
     * Keys are boxed Integers, so an int iconKey from addItem finds the entry put with the same
     * int. Because the map is static, each new IconManager overwrites every entry with bitmaps
     * decoded from its own Resources.
     */
    public static HashMap iconsByKey;
    static {
        personItems = new ArrayList();
        extraItems = new ArrayList();
        extraItems2 = new ArrayList();
        siteItems = new ArrayList();
        towerItems = new ArrayList();
        mobileItems = new ArrayList();
        callItems = new ArrayList();
        pointItems = new ArrayList();
        starItems = new ArrayList();
        tempItems = new ArrayList();
        trackItems = new ArrayList();
        heatItems = new ArrayList();
        routeItems = new ArrayList();
        clusterItems = new ArrayList();
        alertItems = new ArrayList();
        otherItems = new ArrayList();

    }

    /**
     * Marker group identifiers.
     */
    public static int TYPE_PERSON = 0;
    public static int TYPE_LOCATION = 1;
    public static int TYPE_SITE = 2 ;
    public static int TYPE_TOWER = 3;
    public static int TYPE_MOBILE = 4;
    public static int TYPE_CALL = 5;
    public static int TYPE_STAR = 6;
    public static int TYPE_TEMP = 7;
    public static int TYPE_TRACK = 8;
    public static int TYPE_HEAT = 9;
    public static int TYPE_ROUTE = 10;
    public static int TYPE_CLUSTER = 11;
    public static int TYPE_POINT = 12;
    public static int TYPE_ALERT = 13;
    public static int TYPE_OTHER = 14;

    static {
        // Holds at most one descriptor per key: a later put with the same key replaces the earlier
        // one.
        iconsByKey = new HashMap();
    }

    /**
     * Creates the manager and registers the marker icons by their icon key.
     */
    public IconManager(Resources resources) {
        this.resources = resources;
        // After this constructor the registered keys are 0, 2 to 19, 21 to 23, 31 to 36 and 41 to
        // 47; key 1, key 20 and the other gaps are never filled.
        Bitmap bitmap = this.decodeIcon(R.drawable.person);
        iconsByKey.put(TYPE_PERSON, new IconDescriptor(bitmap,24,40));
        bitmap = this.decodeIcon(R.drawable.location_marker);
        iconsByKey.put(TYPE_SITE, new IconDescriptor(bitmap,12,32));


        // Start (3, 5) and end (4, 6) markers of the trails that MapControl draws.
        bitmap = this.decodeIcon(R.drawable.point_green_32px);
        // Icon keys and group ids are separate number spaces that happen to overlap: key 3 is the
        // green point although TYPE_TOWER is also 3, and a tower marker gets whatever iconKey
        // addItem is given.
        iconsByKey.put(3, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_red_32px);
        iconsByKey.put(4, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_cyan_32px);
        iconsByKey.put(5, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_purple_32px);
        iconsByKey.put(6, new IconDescriptor(bitmap,16,31));

        // TYPE_TEMP, TYPE_TRACK and, further down, TYPE_OTHER act here only as the numbers 7, 8
        // and 14 in the icon-key space.
        bitmap = this.decodeIcon(R.drawable.mobile_72);
        iconsByKey.put(TYPE_TEMP, new IconDescriptor(bitmap,36,36));

        bitmap = this.decodeIcon(R.drawable.mobile_yellow_72);
        iconsByKey.put(TYPE_TRACK, new IconDescriptor(bitmap,36,36));

        bitmap = this.decodeIcon(R.drawable.tower_red_48);
        iconsByKey.put(9, new IconDescriptor(bitmap,24,24));

        bitmap = this.decodeIcon(R.drawable.tower_blue_48);
        iconsByKey.put(34, new IconDescriptor(bitmap,24,24));
        bitmap = this.decodeIcon(R.drawable.tower_green_48);
        iconsByKey.put(35, new IconDescriptor(bitmap,24,24));

        bitmap = this.decodeIcon(R.drawable.tower_blue2_48);
        iconsByKey.put(36,  new IconDescriptor(bitmap,24,24));
        bitmap = this.decodeIcon(R.drawable.mobile_s48);
        iconsByKey.put(31, new IconDescriptor(bitmap,24,24));

        bitmap = this.decodeIcon(R.drawable.mobile_yellow_s48);
        iconsByKey.put(32, new IconDescriptor(bitmap,24,24));
        bitmap = this.decodeIcon(R.drawable.green_10);
        iconsByKey.put(10, new IconDescriptor(bitmap,5,5));
        bitmap = this.decodeIcon(R.drawable.blue_10);
        iconsByKey.put(11, new IconDescriptor(bitmap,5,5));
        bitmap = this.decodeIcon(R.drawable.yellow_10);
        iconsByKey.put(12, new IconDescriptor(bitmap,5,5));
        bitmap = this.decodeIcon(R.drawable.red_10);
        iconsByKey.put(13, new IconDescriptor(bitmap,5,5));
        bitmap = this.decodeIcon(R.drawable.black_10);
        iconsByKey.put(TYPE_OTHER, new IconDescriptor(bitmap,5,5));

       bitmap = this.decodeIcon(R.drawable.handshake2_32);
        iconsByKey.put(15,new IconDescriptor(bitmap,16,16));

       bitmap = this.decodeIcon(R.drawable.callstart);
        iconsByKey.put(16,new IconDescriptor(bitmap,16,16));

       bitmap = this.decodeIcon(R.drawable.callblock);
        iconsByKey.put(17,new IconDescriptor(bitmap,16,16));

       bitmap = this.decodeIcon(R.drawable.callend);
        iconsByKey.put(18,new IconDescriptor(bitmap,16,16));
       bitmap = this.decodeIcon(R.drawable.calldrop);
       iconsByKey.put(19,new IconDescriptor(bitmap,16,16));
        bitmap = this.decodeIcon(R.drawable.star_yellow_32);
        iconsByKey.put(21,  new IconDescriptor(bitmap,16,16));
        bitmap = this.decodeIcon(R.drawable.star_purple_32);
        iconsByKey.put(22,  new IconDescriptor(bitmap,16,16));
        bitmap = this.decodeIcon(R.drawable.star_green_32);
        iconsByKey.put(23, new IconDescriptor(bitmap,16,16));
        // location_marker and the red, green, cyan and purple point drawables are decoded a second
        // time for keys 33, 41, 44, 45 and 47. Each of these keys holds its own Bitmap, with the
        // same IconDescriptor numbers as its earlier twin.
        bitmap = this.decodeIcon(R.drawable.location_marker);
        iconsByKey.put(33, new IconDescriptor(bitmap,12,32));
        bitmap = this.decodeIcon(R.drawable.point_red_32px);
        iconsByKey.put(41,new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_orange_32px);
        iconsByKey.put(42, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_yellow_32px);
        iconsByKey.put(43, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_green_32px);
        iconsByKey.put(44, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_cyan_32px);
        iconsByKey.put(45, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_blue_32px);
        iconsByKey.put(46, new IconDescriptor(bitmap,16,31));
        bitmap = this.decodeIcon(R.drawable.point_purple_32px);
        iconsByKey.put(47, new IconDescriptor(bitmap,16,31));

    }

    /**
     * Finds all marker items that match the given tile coordinates and zoom level.
     *
     * @param tileX     The tile column.
     * @param tileY     The tile row.
     * @param zoomLevel The current zoom level.
     * @return A list of matching {@link MapItem} objects.
     */
    public static List findItems(int tileX, int tileY, int zoomLevel) {
        // Only person, tower, cluster, mobile, call, point, star, heat, track, route, temp and
        // alert items are scanned. Markers in the site, extra, extra2 and other lists are never
        // returned. Results follow this list order, then the order inside each list.
        List<MapItem> matchingMarkers = new ArrayList<MapItem>();


        // A marker in tile (5, 3) at zoom 4 matches findItems(5, 3, 4) but not findItems(5, 3, 5);
        // it can match a zoom-5 request only after refreshAll(5) rebuilds its tile. The returned
        // list is new on each call but holds the same MapItem objects as the group lists.
        Iterator iter = personItems.iterator();

        MapItem marker;
        while (iter.hasNext()) {
            marker = (MapItem) iter.next();
            // Items added through addItem always have tile set by updateItem, so this read
            // does not see null for them.
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator towerIter = towerItems.iterator();
        while (towerIter.hasNext()) {
            marker = (MapItem) towerIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator mapIter = clusterItems.iterator();
        while (mapIter.hasNext()) {
            marker = (MapItem) mapIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }

        Iterator mobileIter = mobileItems.iterator();
        while (mobileIter.hasNext()) {
            marker = (MapItem) mobileIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator callIter = callItems.iterator();
        while (callIter.hasNext()) {
            marker = (MapItem) callIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator clusterIter = pointItems.iterator();
        while (clusterIter.hasNext()) {
            marker = (MapItem) clusterIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator starIter = starItems.iterator();
        while (starIter.hasNext()) {
            marker = (MapItem) starIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator heatIter = heatItems.iterator();
        while (heatIter.hasNext()) {
            marker = (MapItem) heatIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator trackIter = trackItems.iterator();
        while (trackIter.hasNext()) {
            marker = (MapItem) trackIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator routeIter = routeItems.iterator();
        while (routeIter.hasNext()) {
            marker = (MapItem) routeIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        Iterator tempIter = tempItems.iterator();
        while (tempIter.hasNext()) {
            marker = (MapItem) tempIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }

        Iterator alertIter = alertItems.iterator();
        while (alertIter.hasNext()) {
            marker = (MapItem) alertIter.next();
            if (marker.tile.tileX == tileX
                    && marker.tile.tileY == tileY
                    && marker.tile.zoom == zoomLevel) {
                matchingMarkers.add(marker);
            }
        }
        return matchingMarkers;
    }

    /**
     * Clears the marker items of all groups except the site, extra and extra2 items.
     */
    public static void clearAll() {
        // iconsByKey is left untouched, so later addItem calls still get the icons the constructor
        // registered. otherItems is emptied here even though findItems never returns its markers.
        personItems.clear();
        callItems.clear();
        pointItems.clear();
        starItems.clear();
        routeItems.clear();
        trackItems.clear();
        heatItems.clear();
        towerItems.clear();
        clusterItems.clear();
        tempItems.clear();
        alertItems.clear();
        mobileItems.clear();
        otherItems.clear();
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
        // Unlike findItems, this walks every list, including siteItems, extraItems, extraItems2
        // and otherItems. Each marker is placed independently, so list order does not change the
        // result; after refreshAll(6) every stored marker has tile.zoom 6.
        MapItem marker;
        for (Iterator iter = personItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = extraItems2.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = siteItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = extraItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = towerItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = clusterItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = mobileItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = callItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = pointItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = starItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = tempItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = trackItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = heatItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = otherItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = alertItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
        for (Iterator iter = routeItems.iterator(); iter.hasNext(); ) {
            marker = (MapItem) iter.next();
            updateItem(marker, zoomLevel);
        }
    }
    /**
     * Helper method to update a single marker's screen position and projection.
     */
    private static void updateItem(MapItem item, int zoomLevel) {
        // tile and projected are both derived from the same source latitude and longitude at the
        // same zoom, so they always change together. A null source throws NullPointerException at
        // getLatitude.
        PixelPoint pixelPosition = CoordinateConverter.toTile(
                item.source.getLatitude(), item.source.getLongitude(), zoomLevel);

        // The (int) cast drops any fraction toward zero, so an x of 12.7 becomes tile column 12; a
        // new TileKey replaces the old one instead of editing it.
        item.tile = new TileKey((int) pixelPosition.x, (int) pixelPosition.y, zoomLevel, -1);
        item.setProjected(CoordinateConverter.toOrigin(
                item.source.getLatitude(), item.source.getLongitude(), zoomLevel));
    }

    /**
     * Checks if a given item matches the tile coordinates and zoom level.
     *
     * @param tileX     The tile column.
     * @param tileY     The tile row.
     * @param zoomLevel The zoom level.
     * @return True if the item matches the coordinates and zoom level
     */
    public static boolean matchesItem(int tileX, int tileY, int zoomLevel,
                                      MapItem item) {
        // The same tile test that findItems does inline. tile must already be set.
        return item.tile.tileX == tileX
                && item.tile.tileY == tileY
                && item.tile.zoom == zoomLevel;
    }

    /**
     * Uses the Resources passed to the constructor. decodeResource returns null when the resource
     * cannot be decoded, and that null is stored in iconsByKey as it is.
     */
    private Bitmap decodeIcon(int resid) {
        return BitmapFactory.decodeResource(resources, resid);
    }

    /**
     * Clears all mobile items.
     */
    public static void clearMobileItems() {
        // After this, the next TYPE_MOBILE marker is added without a duplicate check, because
        // addItem compares a mobile marker only with the list's first element.
        mobileItems.clear();
    }

    /**
     * Clears all call items.
     */
    public static void clearCallItems() {
        callItems.clear();
    }

    /**
     * Counts Call Markers.
     */
    public static int countCallItems() {
        // Every TYPE_CALL addItem appends, so this equals the number of call markers added since
        // the last clearCallItems or clearAll.
        return callItems.size();
    }

    /**
     * Clears all point items.
     */
    public static void clearPointItems() {
        pointItems.clear();
    }

    /**
     * Counts point markers.
     */
    public static int countPointItems() {
        // Points have no duplicate rule, so the same location added twice counts twice.
        return pointItems.size();
    }

    /**
     * Clears all Star items.
     */
    public static void clearStarItems() {
        starItems.clear();
    }

    /**
     * Clears all Heat items.
     */
    public static void clearHeatItems() {
        heatItems.clear();
    }

    /**
     * Clears all track items.
     */
    public static void clearTrackItems() {
        trackItems.clear();
    }

    /**
     * Clears all Route items.
     */
    public static void clearRouteItems() {
        routeItems.clear();
    }

    /**
     * Clears all person items.
     */
    public static void clearPersonItems() {
        // This also removes TYPE_LOCATION markers, since they share personItems with TYPE_PERSON
        // markers.
        personItems.clear();
    }

    /**
     * Clears all Tower items.
     */
    public static void clearTowerItems() {
        towerItems.clear();
    }
    /**
     * Clears all Temp items.
     */
    public static void clearTempItems() {
        tempItems.clear();
    }

    /**
     * Empties alertItems only; markers of every other group stay.
     */
    public static void clearAlertItems() {
        alertItems.clear();
    }
    /**
     * Adds a marker of the given group to the map.
     * @param geoPoint The geographic location of the marker.
     * @param zoomLevel the current zoom level of the map.
     * @param groupId the group identifier of the marker.
     * @param iconKey The key of the marker's icon.
     * @param title The title of the marker.
     * @param snippet The snippet of the marker.
     * @param extraInfo Additional information about the marker.
     */

    public final void addItem(MapPoint geoPoint, int zoomLevel, int groupId, int iconKey,
                       String title, String snippet, String extraInfo) {
        // groupId picks both the list and the duplicate rule, and a groupId that matches no TYPE_
        // value adds nothing. iconKey is boxed to an Integer, like the constructor's keys. An
        // unregistered iconKey leaves the marker with a null icon.
        if(groupId==TYPE_PERSON){
            // Person markers are appended with no duplicate check, so the same point added twice
            // appears twice.
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_PERSON, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            personItems.add(marker);
        }else if(groupId==TYPE_LOCATION){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_LOCATION, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            // Every earlier TYPE_LOCATION record is removed first while TYPE_PERSON records stay,
            // so personItems keeps at most one location marker.
            Iterator iterator = personItems.iterator();
            while (iterator.hasNext()) {
                MapItem personRecord = (MapItem) iterator.next();
                if (personRecord.type == TYPE_LOCATION)
                    iterator.remove();
            }
            // The new marker is compared, by exact double equality, only with the first remaining
            // element, which is a person marker. Example: with [P at (10, 20), L at (11, 21)],
            // adding a location at (10, 20) removes L and then skips the new marker, leaving [P].
            // Adding one at (12, 22) instead leaves [P, L'].
            if (personItems.size() > 0) {
                double lat = ((MapItem) personItems.get(0)).source.getLatitude();
                double lon = ((MapItem) personItems.get(0)).source.getLongitude();
                if (!(marker.source.getLatitude()==lat && marker.source.getLongitude()==lon)) {
                    personItems.add(marker);
                }
            } else {
                personItems.add(marker);
            }
        }else if(groupId==TYPE_SITE){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_SITE, title, snippet, extraInfo);
            updateItem(marker,zoomLevel);
            // SiteMapOffline.newTrail is a static flag that is read and cleared here. Only the
            // first site marker after the flag is raised empties siteItems; later site markers
            // append until the flag is set again.
            if(SiteMapOffline.newTrail) {
                siteItems.clear();
                SiteMapOffline.newTrail = false;
            }
            // Site markers go into siteItems, which findItems does not scan and clearAll does
            // not clear.
            siteItems.add(marker);
        }else if(groupId==TYPE_TOWER){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_TOWER, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            // Every TYPE_TOWER record is removed first, so at most one tower marker is kept. The
            // first-element comparison below has something to compare with only when towerItems
            // holds records of another type. The new tower is dropped only if it sits exactly on
            // that first record's location.
            Iterator iterator = towerItems.iterator();
            while (iterator.hasNext()) {
                MapItem mapRecord = (MapItem) iterator.next();
                if (mapRecord.type == TYPE_TOWER)
                    iterator.remove();
            }
            if (towerItems.size() > 0) {
                double lat = ((MapItem) towerItems.get(0)).source.getLatitude();
                double lon = ((MapItem) towerItems.get(0)).source.getLongitude();
                if (!(marker.source.getLatitude()==lat && marker.source.getLongitude()==lon)) {
                    towerItems.add(marker);
                } else {
                    // Returning here leaves towerItems with no tower record at all, since the loop
                    // above already removed the old ones.
                    return;
                }
            } else {
                towerItems.add(marker);
            }
        }else if(groupId==TYPE_CLUSTER){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_CLUSTER, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            // Only one TYPE_CLUSTER record is kept, in the same way as for towers.
            Iterator iterator = clusterItems.iterator();
            while (iterator.hasNext()) {
                MapItem mapRecord = (MapItem) iterator.next();
                if (mapRecord.type == TYPE_CLUSTER)
                    iterator.remove();
            }
            if (clusterItems.size() > 0) {
                double lat = ((MapItem) clusterItems.get(0)).source.getLatitude();
                double lon = ((MapItem) clusterItems.get(0)).source.getLongitude();
                if (!(marker.source.getLatitude()==lat && marker.source.getLongitude()==lon)) {
                    clusterItems.add(marker);
                } else {
                    return;
                }
            } else {
                clusterItems.add(marker);
            }
        }else if(groupId==TYPE_MOBILE){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_MOBILE, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
           // Mobile markers are never removed here, and the new one is compared only with the
           // first element, so copies of later elements still get in. Example: [A at (1, 1)] plus
           // B at (2, 2) gives [A, B]. Adding B again is compared with A and gives [A, B, B].
           // Adding a marker at (1, 1) is skipped.
           if(mobileItems.size()>0) {
                double lat = ((MapItem) mobileItems.get(0)).source.getLatitude();
                double lon = ((MapItem) mobileItems.get(0)).source.getLongitude();
                if (!(marker.source.getLatitude() == lat && marker.source.getLongitude() == lon)) {
                    mobileItems.add(marker);
                }
            }else{
                mobileItems.add(marker);
            }
        }else if(groupId==TYPE_CALL){
            // Call markers and every group below are appended with no duplicate check.
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_CALL, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            callItems.add(marker);
        }else if(groupId==TYPE_POINT){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_POINT, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            pointItems.add(marker);
        }else if(groupId==TYPE_STAR){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_STAR, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            starItems.add(marker);
        }else if(groupId==TYPE_TRACK){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_TRACK, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            trackItems.add(marker);
        }else if(groupId==TYPE_HEAT){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_HEAT, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            heatItems.add(marker);
        }else if(groupId==TYPE_ROUTE){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_ROUTE, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            routeItems.add(marker);
        }else if(groupId==TYPE_TEMP){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_TEMP, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            tempItems.add(marker);
        }else if(groupId==TYPE_ALERT){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_ALERT, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            alertItems.add(marker);
        }else if(groupId==TYPE_OTHER){
            MapItem marker = new MapItem(this, geoPoint,
                    (IconDescriptor) iconsByKey.get(iconKey), TYPE_OTHER, title, snippet, extraInfo);
            updateItem(marker, zoomLevel);
            // otherItems is refreshed by refreshAll, but findItems never scans it.
            otherItems.add(marker);
        }

    }

}
