// Stand-in for Baidu's search SDK (not served): names a point after the nearest places of its place list.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Answers;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    /** 反查结果最多列出的周边地点数 */
    private static final int MAX_POI = 5;

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Baidu's GeoCoder asks its online service, but here the address is copied from the nearest
     * PlaceList row and poiList gets at most five rows within 50 km, nearest first.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PlaceList.Place> places = PlaceList.nearest(option.location);
        if (PlaceList.distance(option.location, places.get(0).location) > PlaceList.MAX_DISTANCE) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PlaceList.Place nearest = places.get(0);
            result.addressDetail.province = nearest.province;
            result.addressDetail.city = nearest.city;
            result.addressDetail.district = nearest.district;
            result.addressDetail.street = nearest.street;
            result.addressDetail.streetNumber = nearest.streetNumber;
            for (PlaceList.Place place : places) {
                if (result.poiList.size() == MAX_POI || PlaceList.distance(option.location, place.location) > PlaceList.MAX_DISTANCE) {
                    break;
                }
                result.poiList.add(place.toPoi());
            }
        }
        OnGetGeoCoderResultListener l = listener;
        Answers.post(() -> {
            if (l != null) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
