/*
 * Drives a BLE serial link on the default adapter. It scans with a single LE scan callback, opens
 * GATT clients that all share one BluetoothGattCallback, and wraps the client calls for connect,
 * service discovery, notifications and writes. Scan reports and five GATT events reach a subclass
 * through abstract onXxx methods. A receiver registered in the constructor reports adapter state
 * changes until unregister is called. GATT calls complete asynchronously: each wrapper returns
 * whether the request was started, and the outcome arrives later through the matching callback.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * BLE 串口: 适配器、扫描与 GATT 操作, 适配器广播、扫描结果与 GATT 事件转为 onXxx 回调.
 * 服务与特征值同 BluetoothLeBase2 的透传服务.
 */
public abstract class GattCallbackBase {
    /**
     * Taken from BluetoothLeBase2, so both classes address the same service and write
     * characteristic.
     */
    public static final UUID SERVICE_UUID = BluetoothLeBase2.SERVICE_UUID;
    public static final UUID WRITE_UUID = BluetoothLeBase2.WRITE_CHAR_UUID;
    public static final UUID NOTIFY_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    /**
     * Null on hardware without Bluetooth; no method here tests for that.
     */
    protected final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Holds each device at most once, by BluetoothDevice equality. Nothing in this class clears
     * it, so it grows across scans.
     */
    private final List<BluetoothDevice> scanResults = new ArrayList<BluetoothDevice>();
    private final BroadcastReceiver stateReceiver;

    public abstract void onScanResult(BluetoothDevice device, int rssi, byte[] broadData);

    public abstract void onConnectionStateChange(BluetoothGatt gatt, int status, int newState);

    public abstract void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    public abstract void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

    public abstract void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    public abstract void onOn();

    public abstract void onOff();

    public abstract void onTurningOff();

    public abstract void onConnecting();

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            synchronized (scanResults) {
                // contains and add run under one lock, so two concurrent reports of one device
                // cannot both add it.
                if (!scanResults.contains(device)) {
                    scanResults.add(device);
                }
            }
            // Fires for every advertisement, repeats included, with that report's RSSI and raw
            // scan record.
            onScanResult(device, rssi, scanRecord);
        }
    };

    /**
     * One instance serves every connectGatt call, so events for all open clients arrive here and
     * the gatt argument tells them apart. Events not overridden keep the platform's empty
     * defaults.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            GattCallbackBase.this.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            GattCallbackBase.this.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            GattCallbackBase.this.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            GattCallbackBase.this.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            GattCallbackBase.this.onDescriptorWrite(gatt, descriptor, status);
        }
    };

    public GattCallbackBase(Context context) {
        this.context = context;
        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // No action check is needed because the filter admits only ACTION_STATE_CHANGED. A
                // missing state extra reads as ERROR and fires nothing.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        onConnecting();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        onOn();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        onTurningOff();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        onOff();
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered for the object's lifetime; unregister undoes it, and a second unregister
        // makes the platform throw.
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /** Stops the adapter broadcasts reaching this instance; it takes no state change after this. */
    public void unregister() {
        context.unregisterReceiver(stateReceiver);
    }

    public boolean disable() {
        return adapter.disable();
    }

    public boolean isAdapterOn() {
        return adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    /** Asks the user to make this device discoverable; false turns nothing off and reports false. */
    public boolean setDiscoverable(boolean discoverable) {
        if (!discoverable) {
            return false;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Needed because the context need not be an activity.
        context.startActivity(intent);
        return true;
    }

    /** Starts the LE scan if it is not running and gives the devices found so far. */
    public List<BluetoothDevice> getScanResults() {
        // The same scanCallback instance is passed to start and to stop, which is how stopScan
        // finds this scan.
        adapter.startLeScan(scanCallback);
        synchronized (scanResults) {
            return new ArrayList<BluetoothDevice>(scanResults);
        }
    }

    public void stopScan() {
        adapter.stopLeScan(scanCallback);
    }

    /** The GATT client of mac, connecting as autoConnect says; events come to the onXxx callbacks. */
    public BluetoothGatt bondDevice(String mac, boolean autoConnect) {
        // No bonding step happens here. The returned handle is what connect, discoverServices and
        // the writes take, and close must release it.
        return adapter.getRemoteDevice(mac).connectGatt(context, autoConnect, gattCallback);
    }

    public boolean connect(BluetoothGatt gatt) {
        // A null handle gives false; a non-null one reconnects an existing client.
        return gatt != null && gatt.connect();
    }

    public void disconnect(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public void close(BluetoothGatt gatt) {
        if (gatt != null) {
            // After close the handle cannot be reused; a new one comes from bondDevice.
            gatt.close();
        }
    }

    public boolean discoverServices(BluetoothGatt gatt) {
        // The result arrives through onServicesDiscovered. Unlike connect, a null gatt throws
        // here.
        return gatt.discoverServices();
    }

    public boolean setCharacteristicNotification(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean enable) {
        // Changes only local delivery of notifications. The peer sends them once the client
        // configuration descriptor is written, and that write completes through onDescriptorWrite.
        return gatt.setCharacteristicNotification(characteristic, enable);
    }

    public boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Sends the value already set on characteristic. False means the request was not queued;
        // completion arrives in onCharacteristicWrite.
        return gatt.writeCharacteristic(characteristic);
    }
}
