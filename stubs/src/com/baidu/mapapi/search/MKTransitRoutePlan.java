// Stand-in for the Baidu map SDK: one plan of a transit search result (a list of routes/legs).
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
    private final MKRoute[] routes;

    MKTransitRoutePlan(MKRoute... routes) {
        this.routes = routes.clone();
    }

    public int getNumRoute() { return routes.length; }

    public MKRoute getRoute(int index) { return routes[index]; }
}
