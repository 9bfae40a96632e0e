// Stand-in for the Baidu map SDK: a tapped point of interest. The stand-in map has no POIs, so
// nothing creates one; it exists for MKMapViewListener.onClickMapPoi.
package com.baidu.mapapi.map;

public class MapPoi {
}
