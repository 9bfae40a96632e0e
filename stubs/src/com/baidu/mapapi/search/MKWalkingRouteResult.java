// Stand-in for the Baidu map SDK: the answer to a walking route search (a list of plans).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
    private final MKRoutePlan[] plans;

    MKWalkingRouteResult(MKRoutePlan... plans) {
        this.plans = plans.clone();
    }

    public int getNumPlan() { return plans.length; }

    public MKRoutePlan getPlan(int index) { return plans[index]; }
}
