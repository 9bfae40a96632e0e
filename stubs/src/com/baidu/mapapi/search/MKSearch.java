// Stand-in for the Baidu map SDK: route search. Baidu's search is a server; this stand-in answers
// by itself with a straight route between the two nodes' points: one plan, one route, one step
// from start to end. The answer goes to the listener's matching callback on the main thread,
// after the search call returns. A node without a point cannot be placed: the callback gets a
// null result and error 1.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

public class MKSearch {
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return listener != null;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKSearchListener l = listener;
        if (l == null) return -1;
        final MKRoute route = straightRoute(start, end);
        post(() -> {
            if (route == null) l.onGetDrivingRouteResult(null, 1);
            else l.onGetDrivingRouteResult(new MKDrivingRouteResult(new MKRoutePlan(route)), 0);
        });
        return 0;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        final MKSearchListener l = listener;
        if (l == null) return -1;
        final MKRoute route = straightRoute(start, end);
        post(() -> {
            if (route == null) l.onGetWalkingRouteResult(null, 1);
            else l.onGetWalkingRouteResult(new MKWalkingRouteResult(new MKRoutePlan(route)), 0);
        });
        return 0;
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        final MKSearchListener l = listener;
        if (l == null) return -1;
        final MKRoute route = straightRoute(start, end);
        post(() -> {
            if (route == null) l.onGetTransitRouteResult(null, 1);
            else l.onGetTransitRouteResult(new MKTransitRouteResult(new MKTransitRoutePlan(route)), 0);
        });
        return 0;
    }

    private static MKRoute straightRoute(MKPlanNode start, MKPlanNode end) {
        if (start == null || end == null || start.pt == null || end.pt == null) return null;
        String to = end.name != null ? end.name : (end.pt.getLatitudeE6() / 1E6) + "," + (end.pt.getLongitudeE6() / 1E6);
        return new MKRoute(start.pt, end.pt, new MKStep(start.pt, "Go straight to " + to));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
