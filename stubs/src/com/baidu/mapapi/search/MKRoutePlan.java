// Stand-in for the Baidu map SDK: one plan of a driving or walking search result (a list of routes).
package com.baidu.mapapi.search;

public class MKRoutePlan {
    private final MKRoute[] routes;

    MKRoutePlan(MKRoute... routes) {
        this.routes = routes.clone();
    }

    public int getNumRoutes() { return routes.length; }

    public MKRoute getRoute(int index) { return routes[index]; }
}
