// Stand-in for the Baidu map SDK: the answer to a transit route search (a list of plans).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
    private final MKTransitRoutePlan[] plans;

    MKTransitRouteResult(MKTransitRoutePlan... plans) {
        this.plans = plans.clone();
    }

    public int getNumPlan() { return plans.length; }

    public MKTransitRoutePlan getPlan(int index) { return plans[index]; }
}
