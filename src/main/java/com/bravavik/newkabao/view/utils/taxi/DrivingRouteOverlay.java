/*
 * Driving variant of RouteOverlay: it hands the driving line to setLine and draws the polyline in
 * the opaque ARGB colour 0xFF1866FE.
 */
package com.bravavik.newkabao.view.utils.taxi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        setLine(line);
    }

    @Override
    int getLineColor() {
        return 0xFF1866FE;
    }
}
