/*
 * Wraps a BluetoothLeImpl, a BluetoothLeBase2 subclass, and forwards most calls to it unchanged,
 * while keeping its own copy of the adapter power state. The inner class receives the base's
 * adapter broadcast callbacks, records each state in adapterState, and opens stateLock once the
 * adapter reaches ON or OFF, which lets setBluetoothEnabledAndWait block until a requested
 * transition ends. Notifications from the base's notify characteristic reach subclasses through
 * onValueChanged. The state callbacks arrive only after registerReceiver has been called.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.log.Logger2;

import java.util.List;
import java.util.UUID;

public abstract class BluetoothLe {
    /**
     * Receives the raw bytes of each notify-characteristic change; it is called before the null
     * check in onCharacteristicChanged2, so value may be null.
     */
    public abstract void onValueChanged(byte[] value);

    Context context;

    BluetoothLeImpl base;

    public BluetoothLe(Context context) {
        this.context = context;
        base = new BluetoothLeImpl(context);
        // Runs after base is assigned because isBluetoothEnabled delegates to it; seeds
        // adapterState from the adapter, since no broadcast has arrived yet.
        updateState();
    }

    class BluetoothLeImpl extends BluetoothLeBase2 {

        public BluetoothLeImpl(Context context) {
            super(context);
        }

        @Override
        public void onBluetoothTurningOn() {
            // Intermediate states only record the state and leave stateLock closed, so a waiter
            // keeps blocking until ON or OFF arrives.
            adapterState = BluetoothAdapter.STATE_TURNING_ON;
        }

        @Override
        public void onBluetoothOn() {
            adapterState = BluetoothAdapter.STATE_ON;
            // Releases a thread blocked in setBluetoothEnabledAndWait; it then checks adapterState
            // against what it asked for.
            stateLock.open();
        }

        @Override
        public void onBluetoothTurningOff() {
            adapterState = BluetoothAdapter.STATE_TURNING_OFF;

        }

        @Override
        public void onBluetoothOff() {
            adapterState = BluetoothAdapter.STATE_OFF;
            stateLock.open();

        }

        /**
         * Scan results are ignored at this level.
         */
        @Override
        public void onLeScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        }

        @Override
        public void onCharacteristicChanged2(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            onValueChanged(value);
            if (value != null) {
                Logger2.debug(TAG, "onCharacteristicChanged length:" + value.length);
            }
        }
    }

    /**
     * Upper bound on waiting for an adapter power transition.
     */
    private static final int TIMEOUT_MS = 30000;

    private static final String TAG = "acme_tag_andcomlib_BluetoothLe";


    /**
     * Holds a BluetoothAdapter STATE_* value, seeded by updateState and then overwritten by each
     * broadcast callback.
     */
    private int adapterState;
    ConditionVariable stateLock = new ConditionVariable();
    byte[] lastReceived = null;

    private void updateState() {
        if (this.isBluetoothEnabled()) {
            this.adapterState = BluetoothAdapter.STATE_ON;
        } else {
            this.adapterState = BluetoothAdapter.STATE_OFF;
        }
    }

    public boolean isBluetoothEnabled() {
        return base.isBluetoothEnabled();
    }

    public boolean setBluetoothEnabled(boolean enabled) {
        return base.setBluetoothEnabled(enabled);
    }

    /**
     * Returns whether the request was accepted and, when handleBusy is true, whether the adapter
     * also reached the requested state within TIMEOUT_MS. With enabled true on an adapter already
     * on, no request is sent and no broadcast arrives, so the wait runs the full 30000 ms and the
     * method returns false.
     */
    public boolean setBluetoothEnabledAndWait(boolean enabled, boolean handleBusy) {
        boolean result = true;
        // Closed before the request so an ON/OFF broadcast from an earlier transition cannot end
        // this wait, and a broadcast arriving before block is still caught.
        stateLock.close();
        boolean requestSuccess = this.setBluetoothEnabled(enabled);
        if (!requestSuccess) {
            result = false;
        } else {
            if (handleBusy) {
                boolean transitionSucceeded = stateLock.block(TIMEOUT_MS);
                if (transitionSucceeded) {
                    if (enabled) {
                        // The lock opens on either ON or OFF, so the final state is checked:
                        // asking to enable and ending in STATE_OFF returns false.
                        if (adapterState != BluetoothAdapter.STATE_ON) {
                            result = false;
                        }
                    } else {
                        if (adapterState != BluetoothAdapter.STATE_OFF) {
                            result = false;
                        }

                    }
                } else {
                    result = false;
                }
                // Left closed so the next caller starts from a closed lock.
                stateLock.close();
            }
        }

        return result;
    }

    public boolean startScan() {
        return base.startScan();
    }

    public void stopScan() {
        base.stopScan();
    }

    public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect) {
        return base.connectGatt(device, autoConnect);
    }

    public BluetoothGatt connectGattByMac(String mac, boolean autoConnect) {
        return base.connectGattByMac(mac, autoConnect);
    }

    public boolean connect(BluetoothGatt mGatt) {
        return base.connect(mGatt);
    }

    public void close(BluetoothGatt mGatt) {
        base.close(mGatt);
    }

    public void disconnect(BluetoothGatt mGatt) {
        base.disconnect(mGatt);
    }

    public BluetoothGatt connectByMac(String mac, boolean autoRetry) {
        return base.connectByMac(mac, autoRetry);
    }

    public boolean disconnectAndWait(BluetoothGatt mGatt) {
        return base.disconnectAndWait(mGatt);
    }

    public boolean discoverServices(BluetoothGatt mGatt) {
        return base.discoverServices(mGatt);
    }

    public List<BluetoothGattService> getServices(BluetoothGatt mGatt) {
        return base.getServices(mGatt);
    }


    public BluetoothGattCharacteristic getCharacteristic(BluetoothGatt mGatt, UUID uuid) {
        return base.getCharacteristic(mGatt, uuid);
    }

    public boolean writeData(BluetoothGatt mGatt, byte[] data) {
        return base.writeData(mGatt, data);
    }

    public boolean writeDataAndWait(BluetoothGatt mGatt, byte[] data, boolean waitForCompletion) {
        return base.writeDataAndWait(mGatt, data, waitForCompletion);
    }

    /**
     * Returns the cached value kept by the callbacks rather than querying the adapter.
     */
    public int getAdapterState() {
        Logger2.debug(TAG, "getBluetoothAdapterState:" + adapterState);
        return adapterState;
    }

    public boolean setNotification(BluetoothGatt mGatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
        return base.setNotification(mGatt, characteristic, enabled);
    }

    public boolean isConnected(String mac) {
        return base.isConnected(mac);
    }

    /**
     * Must be called before adapter transitions are reported, including the ones
     * setBluetoothEnabledAndWait waits for.
     */
    public void registerReceiver() {
        base.registerReceiver();
    }

    public void unregisterReceiver() {
        base.unregisterReceiver();
    }

}
