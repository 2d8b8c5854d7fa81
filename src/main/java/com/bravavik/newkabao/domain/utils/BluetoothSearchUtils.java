/*
 * Finds nearby Bluetooth devices through one shared instance. startSearch empties the result list,
 * registers a receiver for device-found broadcasts on the application context and starts adapter
 * discovery. Each found device with a new address and a readable name goes to the front of the
 * list, and the listener, if set, receives the whole list after every addition. stopSearch cancels
 * discovery and empties the list but leaves the receiver registered. onDestroy unregisters it and
 * clears the listener and the shared instance, so the next getInstance call builds a fresh object.
 */
package com.bravavik.newkabao.domain.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravavik.newkabao.App;
import com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean;
import com.bravavik.newkabao.utlis.Logger;

import java.util.ArrayList;

public class BluetoothSearchUtils {
    private static BluetoothSearchUtils Instance;
    private String TAG = "BluetoothSearchUtils";
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which is why startSearch and
     * stopSearch test the adapter before using it.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private ArrayList<BluetoothDeviceBean> discoveredDevices;
    private BluetoothDeviceListener listener;
    /**
     * Set once the receiver is registered, so onDestroy calls unregisterReceiver only after a
     * startSearch has run.
     */
    private boolean isRe = false;


    private BluetoothSearchUtils() {
        discoveredDevices = new ArrayList<>();
    }

    /**
     * The first call creates the object, and later calls reuse it until onDestroy sets Instance
     * back to null.
     */
    public static BluetoothSearchUtils getInstance() {
        if (Instance == null)
            Instance = new BluetoothSearchUtils();
        return Instance;
    }

    /**
     * Returns this so the call can be chained directly after getInstance.
     */
    public BluetoothSearchUtils setListener(BluetoothDeviceListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isBlueToothEnable() {
        return bluetoothAdapter.isEnabled();
    }

    public void startSearch() {
        Logger.v(TAG, "start search");
        if (bluetoothAdapter != null) {
            if (discoveredDevices == null) discoveredDevices = new ArrayList<>();
            discoveredDevices.clear();
            IntentFilter discoveryFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            App.getContext().registerReceiver(discoveryReceiver, discoveryFilter);
            isRe = true;
            bluetoothAdapter.startDiscovery();
        }
    }

    public void stopSearch() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (discoveredDevices != null){
            discoveredDevices.clear();
        }

    }

    private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Repeated broadcasts for the same address are ignored, so each device appears at
                // most once per search.
                if (!ifAddressExist(bluetoothDevice.getAddress())) {
                    BluetoothDeviceBean btContext = new BluetoothDeviceBean(bluetoothDevice.getName() == null ? bluetoothDevice.getAddress() : bluetoothDevice.getName(),
                            bluetoothDevice.getAddress());
                    if (bluetoothDevice != null)
                        try {
                            // If getName returns null, this call throws into the empty catch, so
                            // unnamed devices never reach the list even though the bean above
                            // falls back to the address; the literal text "null" is excluded too.
                            if (!bluetoothDevice.getName().equals("null")) {

                                // Inserting at index 0 keeps the newest device first, for example
                                // A then B gives [B, A]. The listener gets this same list object,
                                // so a later clear in stopSearch also empties what it holds.
                                discoveredDevices.add(0, btContext);
                                Logger.v(TAG, "on recevie-->" + bluetoothDevice.getName());
                                if (listener != null)
                                    listener.result(discoveredDevices);
                            }
                        } catch (Exception e) {

                        }
                }
            }
        }
    };

    /**
     * Linear scan comparing addresses with equals, so with n devices found each broadcast costs up
     * to n comparisons.
     */
    private boolean ifAddressExist(String address) {
        for (BluetoothDeviceBean bluetoothDeviceBean : discoveredDevices) {
            if (address.equals(bluetoothDeviceBean.getAddress()))
                return true;
        }
        return false;
    }

    public void onDestroy() {
        Logger.v(TAG, "destroy");
        if (discoveryReceiver != null)
            if (isRe) {
                App.getContext().unregisterReceiver(discoveryReceiver);
            }
        discoveryReceiver = null;
        listener = null;
        Instance = null;
    }

    public interface BluetoothDeviceListener {
        void result(ArrayList<BluetoothDeviceBean> list);
    }
}
