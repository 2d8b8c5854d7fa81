/*
 * Forwards createBond to BondUtils with the same class and device, so both entry points use one
 * reflective call.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;

/**
 * 旧版配对入口, 交给 BondUtils
 */
public class ClsUtils {
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        return BondUtils.createBond(btClass, device);
    }
}
