// Stand-in for Baidu's map SDK (not served): map status changes; a bounds change centres the box and zooms out with its span.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                return status;
            }
        };
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current) {
                // Ignores view size; Baidu fits the box to the view.
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                        bounds.northeast.longitude - bounds.southwest.longitude);
                // 每放大一级可见范围减半：跨度 360 度对应 0 级
                float zoom = span <= 0 ? 19 : (float) Math.min(19, Math.max(3, Math.log(360 / span) / Math.log(2)));
                return new MapStatus(bounds.getCenter(), zoom);
            }
        };
    }
}
