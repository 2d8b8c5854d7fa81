/*
 * Static entry point that holds the shared AidlServiceManager and a connected flag that
 * AidlServiceConnection updates from its callbacks. getServiceDo returns null until init has run.
 */
package com.landicorp.service;

import android.content.Context;

import com.landicorp.log.Logger2;
import com.landicorp.system.SystemUtils;

public class ServiceConfig {
    private static final String TAG = "landi_tag_andcomlib_ServiceConfig";
    private static AidlServiceManager serviceDo = null;
    private static boolean serverConnected = false;

    public static void init(Context context) {
        serviceDo = AidlServiceManager.getInstance(context);
        // Binding happens only when SystemUtils.isLandiDevice() is true; otherwise the manager
        // exists but stays unbound, so isServerConnected remains false.
        if (SystemUtils.isLandiDevice()) {
            serviceDo.bindService();
        } else {
            Logger2.log(TAG, "is not landi device,doesn't do bind service");
        }
    }

    public static void unbindService() {
        if (SystemUtils.isLandiDevice()) {
            serviceDo.unbindService();
        }
    }

    public static AidlServiceManager getServiceDo() {
        return serviceDo;
    }

    public static boolean isServerConnected() {
        Logger2.log(TAG, "isServerConnect:" + serverConnected);
        return serverConnected;
    }

    public static void setServerConnected(boolean server) {
        Logger2.log(TAG, "setServerConnectState(" + server + ")");
        serverConnected = server;
    }


}
