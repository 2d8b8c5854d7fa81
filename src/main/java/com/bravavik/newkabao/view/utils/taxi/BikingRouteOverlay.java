/*
 * Biking variant of RouteOverlay: it hands the biking line to setLine and draws the polyline in
 * the opaque ARGB colour 0xFF2BB24C.
 */
package com.bravavik.newkabao.view.utils.taxi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

/**
 * 骑行路线图层
 */
public class BikingRouteOverlay extends RouteOverlay {

    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line) {
        setLine(line);
    }

    @Override
    int getLineColor() {
        return 0xFF2BB24C;
    }
}
