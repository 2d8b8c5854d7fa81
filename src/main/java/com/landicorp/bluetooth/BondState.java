/*
 * Maps Android's integer bond states onto three values. of returns BOND_NONE for any value other
 * than BONDED or BONDING, including values it does not recognise.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 配对状态
 */
public enum BondState {
    BOND_NONE, BOND_BONDING, BOND_BONDED;

    static BondState of(int bondState) {
        if (bondState == BluetoothDevice.BOND_BONDED) {
            return BOND_BONDED;
        }
        return bondState == BluetoothDevice.BOND_BONDING ? BOND_BONDING : BOND_NONE;
    }
}
