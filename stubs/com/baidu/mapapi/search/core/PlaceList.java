// Stand-in for Baidu's search SDK (not served): the small list of places its suggestions and geocoding answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Baidu's SDK answers suggestions and reverse geocoding from its online service, while here both
 * come only from these ten fixed rows, and reverse geocoding finds nothing for a point more than
 * MAX_DISTANCE (50 km) from every row.
 */
public final class PlaceList {

    /** 名称、省、市、区、街道、门牌、纬度、经度 */
    private static final String[][] PLACES = {
            {"杭州东站", "浙江省", "杭州市", "上城区", "天城路", "1号", "30.2906", "120.2131"},
            {"杭州火车站", "浙江省", "杭州市", "上城区", "环城东路", "1号", "30.2431", "120.1822"},
            {"西湖文化广场", "浙江省", "杭州市", "拱墅区", "中山北路", "581号", "30.2748", "120.1650"},
            {"武林广场", "浙江省", "杭州市", "拱墅区", "体育场路", "6号", "30.2710", "120.1640"},
            {"西湖风景名胜区", "浙江省", "杭州市", "西湖区", "龙井路", "1号", "30.2460", "120.1425"},
            {"浙江大学紫金港校区", "浙江省", "杭州市", "西湖区", "余杭塘路", "866号", "30.3009", "120.0861"},
            {"萧山国际机场", "浙江省", "杭州市", "萧山区", "机场大道", "1号", "30.2295", "120.4344"},
            {"钱江新城市民中心", "浙江省", "杭州市", "上城区", "解放东路", "18号", "30.2470", "120.2110"},
            {"滨江区政府", "浙江省", "杭州市", "滨江区", "江汉路", "1号", "30.2084", "120.2119"},
            {"上海虹桥站", "上海市", "上海市", "闵行区", "申贵路", "1500号", "31.1946", "121.3203"},
    };

    /** 离最近地点超过这个距离（米）时视为查无结果 */
    public static final double MAX_DISTANCE = 50000;

    public static final class Place {
        public final String name, province, city, district, street, streetNumber;
        public final LatLng location;

        Place(String[] row) {
            name = row[0];
            province = row[1];
            city = row[2];
            district = row[3];
            street = row[4];
            streetNumber = row[5];
            location = new LatLng(Double.parseDouble(row[6]), Double.parseDouble(row[7]));
        }

        public PoiInfo toPoi() {
            PoiInfo poi = new PoiInfo();
            poi.name = name;
            poi.city = city;
            poi.address = province + city + district + street + streetNumber;
            poi.location = location;
            return poi;
        }
    }

    private PlaceList() {
    }

    public static List<Place> all() {
        List<Place> list = new ArrayList<>();
        for (String[] row : PLACES) {
            list.add(new Place(row));
        }
        return list;
    }

    /** 地点按离 point 由近到远排列 */
    public static List<Place> nearest(LatLng point) {
        List<Place> list = all();
        Collections.sort(list, (a, b) -> Double.compare(distance(point, a.location), distance(point, b.location)));
        return list;
    }

    /** 两点的球面距离（米） */
    public static double distance(LatLng a, LatLng b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }
}
