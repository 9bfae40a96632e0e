// Stand-in for the Baidu map SDK: the answer to a driving route search (a list of plans).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
    private final MKRoutePlan[] plans;

    MKDrivingRouteResult(MKRoutePlan... plans) {
        this.plans = plans.clone();
    }

    public int getNumPlan() { return plans.length; }

    public MKRoutePlan getPlan(int index) { return plans[index]; }
}
