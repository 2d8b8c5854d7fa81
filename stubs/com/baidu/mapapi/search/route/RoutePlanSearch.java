// Stand-in for Baidu's search SDK (not served): plans a route as evenly spaced points on the straight line from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Answers;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    /** 起终点之间的分段数 */
    private static final int SEGMENTS = 10;

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult result = new DrivingRouteResult();
        List<LatLng> points = points(option.from, option.to);
        if (points == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            result.routeLines.add(new DrivingRouteLine(points));
        }
        OnGetRoutePlanResultListener l = listener;
        Answers.post(() -> {
            if (l != null) {
                l.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        BikingRouteResult result = new BikingRouteResult();
        List<LatLng> points = points(option.from, option.to);
        if (points == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
        } else {
            result.routeLines.add(new BikingRouteLine(points));
        }
        OnGetRoutePlanResultListener l = listener;
        Answers.post(() -> {
            if (l != null) {
                l.onGetBikingRouteResult(result);
            }
        });
        return true;
    }

    /**
     * Baidu's planner follows real roads through its online service, but here each route is 11
     * evenly spaced points on the straight line, so from (30.0, 120.0) to (31.0, 121.0) the points
     * step by 0.1 degree.
     */
    private static List<LatLng> points(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return null;
        }
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i <= SEGMENTS; i++) {
            double f = (double) i / SEGMENTS;
            points.add(new LatLng(from.location.latitude + (to.location.latitude - from.location.latitude) * f,
                    from.location.longitude + (to.location.longitude - from.location.longitude) * f));
        }
        return points;
    }

    public void destroy() {
        listener = null;
    }
}
