// Stand-in for the Baidu map SDK: one route from a start point to an end point through its steps.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
    private final GeoPoint start;
    private final GeoPoint end;
    private final MKStep[] steps;

    MKRoute(GeoPoint start, GeoPoint end, MKStep... steps) {
        this.start = start;
        this.end = end;
        this.steps = steps.clone();
    }

    public GeoPoint getStart() { return start; }

    public GeoPoint getEnd() { return end; }

    public int getNumSteps() { return steps.length; }

    public MKStep getStep(int index) { return steps[index]; }
}
