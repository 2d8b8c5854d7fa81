/*
 * Wraps a Baidu LocationClient set to high-accuracy mode, bd09ll coordinates, GPS on and a scan
 * span of 0. Every fix the registered listener receives is stored as the last location. If start
 * has supplied a callback, the fix is also passed to it as "latitude-longitude" text. stop clears
 * the callback before stopping the client, so a fix that arrives later is still stored but not
 * reported.
 */
package com.bravavik.newkabao.view.utils.gps;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bravavik.newkabao.data.fun.Act1;

/**
 * 定位服务：每次定位结果以 "纬度-经度" 文本回调，并保留最后一次结果
 */
public class GPSLocationService {

    private final LocationClient client;
    private BDLocation lastLocation;
    private Act1<String> callBack;

    public GPSLocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                lastLocation = location;
                if (callBack != null) {
                    // The two doubles are joined with "-", so latitude 39.9 and longitude 116.4
                    // become "39.9-116.4". A negative longitude adds a second minus sign, as in
                    // "39.9--74.0".
                    callBack.run(location.getLatitude() + "-" + location.getLongitude());
                }
            }
        });
    }

    public void start(Act1<String> callBack) {
        this.callBack = callBack;
        client.start();
    }

    public void stop() {
        callBack = null;
        client.stop();
    }

    public BDLocation lastLocation() {
        return lastLocation;
    }
}
