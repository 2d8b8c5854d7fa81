// Stand-in for Baidu's search SDK (not served): one biking route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class BikingRouteLine extends RouteLine {
    BikingRouteLine(List<LatLng> points) {
        super(points);
    }
}
