/*
 * Receives map search results and draws only route results. Each of the three route callbacks
 * replaces the current route overlay with the first route of the first plan. The other search
 * callbacks do nothing.
 */
package com.NorteTra;

import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

final class RouteSearchListener implements MKSearchListener {
	final SitemapBaiduMap map;
	RouteSearchListener(SitemapBaiduMap activity) {
		map = activity;
	}
	public final void onGetAddrResult(MKAddrInfo result, int error) {
	}
	public final void onGetBusDetailResult(MKBusLineResult result, int error) {
	}
	/**
	 * A null driving result changes nothing, so the previous route stays on the map.
	 */
	public final void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		if (result != null) {
			if (map.routeOverlay != null
				&& map.overlayList.contains(map.routeOverlay)) {
				map.overlayList.remove(map.routeOverlay);
				map.mapView.refresh();
				map.routeOverlay = null;
			}
			if (result != null) {
				map.routeOverlay = new RouteOverlay(map, map.mapView);
				map.routeOverlay.setData(result.getPlan(0).getRoute(0));
				map.overlayList.add(map.routeOverlay);
				map.mapView.refresh();
			}		
		}	
	}
	public final void onGetPoiDetailSearchResult(int type, int error) {
	}
	public final void onGetPoiResult(MKPoiResult result, int type, int error) {
	}
	public final void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
	}
	public final void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}
	/**
	 * The old route is removed before the result is checked, so a null transit result clears the
	 * map of routes.
	 */
	public final void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		if (map.routeOverlay != null
			&& map.overlayList.contains(map.routeOverlay)) {
			map.overlayList.remove(map.routeOverlay);
			map.mapView.refresh();
			map.routeOverlay = null;
		}
		if (result != null) {
			map.routeOverlay = new RouteOverlay(map, map.mapView);
			map.routeOverlay.setData(result.getPlan(0).getRoute(0));
			map.overlayList.add(map.routeOverlay);
			map.mapView.refresh();
		}
	}
	public final void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		// Unlike the other two route callbacks, this one removes the old route without first
		// checking that the overlay list contains it.
		if (map.routeOverlay != null) {
			map.overlayList.remove(map.routeOverlay);
			map.mapView.refresh();
			map.routeOverlay = null;				
		}
		if (result != null) {
			map.routeOverlay = new RouteOverlay(map, map.mapView);
			map.routeOverlay.setData(result.getPlan(0).getRoute(0));
			map.overlayList.add(map.routeOverlay);
			map.mapView.refresh();
		}
	}
}
