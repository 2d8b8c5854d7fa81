// Stand-in for the overseas reader SDK's Bluetooth link (com.landicorp.emv.comm.api).
package com.landicorp.emv.comm.api;

import android.content.Context;

public class BluetoothManager extends CommunicationManagerBase {
    private static BluetoothManager instance;

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    public static String getLibVersion() {
        return "emv-bluetooth-standin";
    }

    /** Socket creation methods the link may try; only the standard RFCOMM one exists here. */
    public static int getRfCommMethodNum() {
        return 1;
    }
}
