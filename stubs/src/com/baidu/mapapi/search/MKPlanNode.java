// Stand-in for the Baidu map SDK: a start or end node of a route search (a point and/or a name;
// the stand-in search needs the point).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
    public GeoPoint pt;
    public String name;
}
