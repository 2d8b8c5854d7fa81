/*
 * Draws one route on a BaiduMap. setLine keeps the route's way points. addToMap then adds a
 * polyline of width 10 in the subclass colour, plus start and end markers, and remembers the
 * overlays the map returns. removeFromMap removes exactly those overlays, and zoomToSpan fits the
 * map to all points. setLine has to come first, because addToMap and zoomToSpan do nothing while
 * points is null.
 */
package com.bravavik.newkabao.view.utils.taxi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.RouteLine;
import com.bravavik.newkabao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：在地图上画出一条路线（起点、终点标记和路线折线），可整体移除并缩放到路线范围
 */
abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    /**
     * Holds the overlays that addToMap put on the map, so that removal and marker-click checks act
     * only on this route's drawing.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    private List<LatLng> points;

    RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** 路线颜色 */
    abstract int getLineColor();

    void setLine(RouteLine line) {
        points = line == null ? null : line.getWayPoints();
    }

    public void addToMap() {
        // A route needs at least two points. With fewer, nothing changes, and any earlier drawing
        // of this overlay stays on the map.
        if (baiduMap == null || points == null || points.size() < 2) {
            return;
        }
        // Clearing the previous drawing first means repeated calls replace the route instead of
        // stacking copies of it.
        removeFromMap();
        overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).color(getLineColor()).width(10)));
        // The first way point gets the start icon and the last way point gets the end icon.
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_start))));
        overlays.add(baiduMap.addOverlay(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_end))));
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /** 缩放地图使整条路线可见 */
    public void zoomToSpan() {
        // Unlike addToMap, a single point is enough here; the bounds then shrink to that one
        // location.
        if (baiduMap == null || points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /** 只处理本图层的标记 */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true only for markers this overlay added, so clicks on other markers are left
        // unhandled here.
        return overlays.contains(marker);
    }
}
