package com.bravavik.newkabao.view.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bravavik.newkabao.App;

import org.apache.commons.lang.StringUtils;

public class NetworkUtil {

    /**
     * Besides returning false, this shows a "network unavailable" hint as a side effect.
     */
    public static boolean isConnected() {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()) {
            flag = true;
        } else {
            HintUtil.showHint("网络不可用，请检查网络");
        }
        return flag;
    }


    /**
     * 获取当前网络类型是否是wifi网络
     *
     * @return
     */
    public static boolean isWIFI() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 获取 连接的 Wifi 名称
     */
    public static String getConnectWifiSsid() {
        // The application context is used to obtain the WifiManager service.
        WifiManager wifiManager = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // When no SSID or the unknown-SSID placeholder is reported, the label "4G" is returned in its place.
        // Any other SSID is returned exactly as the system gives it.
        if (StringUtils.isEmpty(wifiInfo.getSSID()) || "<unknown ssid>".equals(wifiInfo.getSSID())) {
            String wifiSsId = "4G";
            return wifiSsId;
        } else {
            return wifiInfo.getSSID();
        }
    }
}
