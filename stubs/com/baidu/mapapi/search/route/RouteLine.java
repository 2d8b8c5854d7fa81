// Stand-in for Baidu's search SDK (not served): a route as the points from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    private final List<LatLng> points;

    RouteLine(List<LatLng> points) {
        this.points = points;
    }

    /** 起点、途经点、终点 */
    public List<LatLng> getWayPoints() {
        return points;
    }
}
