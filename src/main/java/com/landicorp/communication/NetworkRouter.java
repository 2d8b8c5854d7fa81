/*
 * Decides which interface a single host should be routed through, from the connection state of
 * Ethernet, Wi-Fi and mobile, and asks ConnectivityManager for that host route. resolveHostToInt
 * supplies the integer address that requestRouteToHost(int, int) expects. A system property read
 * through SystemPropertiesHelper reports whether network coexistence is switched on.
 */
package com.landicorp.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.landicorp.log.Logger2;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkRouter {

    private static final String TAG = "landi_tag";
    /**
     * These match the framework values of ConnectivityManager.TYPE_MOBILE, TYPE_WIFI and
     * TYPE_ETHERNET.
     */
    private static final int MOBILE_TYPE = 0;
    private static final int WIFI_TYPE = 1;
    private static final int ETHERNET_TYPE = 9;
    Context context;
    ConnectivityManager connectivityManager;

    public NetworkRouter(Context paramContext) {
        this.context = paramContext;
        this.connectivityManager = ((ConnectivityManager) paramContext.getSystemService("connectivity"));
    }

    //按小端字节序把IPv4地址转为int，供requestRouteToHost使用
    private static int resolveHostToInt(String host) {
        int i = -1;
        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            return i;
        }
        byte[] address = inetAddress.getAddress();
        i = ((((address[3] & 0xff) << 24) |
                ((address[2] & 0xff) << 16) |
                ((address[1] & 0xff) << 8) |
                (address[0] & 0xff)));
        return i;
    }

    /**
     * Ethernet connected with Wi-Fi up routes via Wi-Fi. Ethernet with mobile up and Wi-Fi down
     * routes via mobile. With Ethernet down, Wi-Fi and mobile both up routes via mobile. Every
     * other combination, or a -1 address, returns false without a request.
     */
    private boolean routeToHost(String host) {
        boolean result = false;
        if (this.connectivityManager == null) {
            Logger2.debug(TAG, "ConnectivityManager is null, cannot try to force a mobile connection");
        } else {
            NetworkInfo.State wifiState = this.connectivityManager.getNetworkInfo(WIFI_TYPE).getState();
            NetworkInfo.State ethernetState = this.connectivityManager.getNetworkInfo(ETHERNET_TYPE).getState();
            NetworkInfo.State mobileState = this.connectivityManager.getNetworkInfo(MOBILE_TYPE).getState();

            // compareTo returns 0 only for the same enum constant, so this is an equality test on
            // the state.
            if (0 == ethernetState.compareTo(NetworkInfo.State.CONNECTED)) {    //指当前连接的是有线
                if (0 == wifiState.compareTo(NetworkInfo.State.CONNECTED)) {    //WiFi和有线网都是连接状态，走WiFi
                    int hostAddress = resolveHostToInt(host);
                    if (-1 == hostAddress) {
                        Logger2.error(TAG, "Wrong host address transformation, result was -1");

                    } else {
                        result = this.connectivityManager.requestRouteToHost(WIFI_TYPE, hostAddress);
                        Logger2.debug(TAG, "requestRouteToHost result: " + result);
                    }
                } else if (0 == mobileState.compareTo(NetworkInfo.State.CONNECTED)) {       //有线和3G都是连接状态，走3G
                    int hostAddress = resolveHostToInt(host);
                    if (-1 == hostAddress) {
                        Logger2.error(TAG, "Wrong host address transformation, result was -1");
                    } else {
                        result = this.connectivityManager.requestRouteToHost(MOBILE_TYPE, hostAddress);
                        Logger2.debug(TAG, "requestRouteToHost result: " + result);
                    }
                }
            } else if (0 == wifiState.compareTo(NetworkInfo.State.CONNECTED) && 0 == mobileState.compareTo(NetworkInfo.State.CONNECTED)) {//有线未连接，WiFi和3G都是连接状态，走3G
                int hostAddress = resolveHostToInt(host);
                if (-1 == hostAddress) {
                    Logger2.error(TAG, "Wrong host address transformation, result was -1");
                } else {
                    result = this.connectivityManager.requestRouteToHost(MOBILE_TYPE, hostAddress);
                    Logger2.debug(TAG, "requestRouteToHost result: " + result);
                }
            }

        }
        return result;

    }

    /**
     * Only the exact string "true" turns coexistence on; null from a failed lookup counts as off.
     * The first property read only feeds the debug log.
     */
    private boolean isNetworkCoexistEnabled() {
        Logger2.debug(TAG, "test read prop:" + SystemPropertiesHelper.getProperty("ro.epay.ota.ver"));
        String netCoexist = SystemPropertiesHelper.getProperty("persist.sys.network.coexist");
        return (netCoexist != null && netCoexist.equals("true") ? true : false); //判断网络共存是否使能
    }
}
