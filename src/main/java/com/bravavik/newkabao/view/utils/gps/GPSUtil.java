/*
 * Keeps one GPSLocationService in a static field and forwards start, stop and last-location
 * requests to it, so every caller shares the same service and its latest fix.
 */
package com.bravavik.newkabao.view.utils.gps;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.bravavik.newkabao.data.fun.Act1;

/**
 * 保存一个当前的经纬度的工具类
 */

public class GPSUtil {

    static GPSLocationService locationService;

    /**
     * Must run before tryStart, tryStop or lastLocation, which otherwise dereference a null field.
     */
    public static void tryInit(Context context) {
        locationService = new GPSLocationService(context);
    }

    public static void tryStart(Act1<String> act1) {
        locationService.start(act1);
    }

    public static void tryStop() {
        locationService.stop();
    }

    public static BDLocation lastLocation() {
        return locationService.lastLocation();
    }

}
