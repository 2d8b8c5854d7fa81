/*
 * Lists nearby devices with their signal strength as a scan reports them. onCreate registers
 * foundReceiver for found-device and scan-finished broadcasts before it asks for discoverability
 * and starts discovery, so no early result is missed. onDestroy cancels the scan and unregisters
 * the receiver. The receiver and onCreate both write through appendLog, which can touch logView
 * directly because a receiver registered without a Handler runs on the main thread.
 */
package com.landicorp.bluetooth.test;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landicorp.log.Logger2;

/**
 * Bluetooth signal test: asks for the device to be discoverable, then scans and lists every
 * device found with its signal strength (RSSI, dBm).
 */
public class BtSignalTest extends Activity {
    private static final String TAG = "landi_tag_andcomlib_BtSignalTest";
    /**
     * Passed as EXTRA_DISCOVERABLE_DURATION; the system asks the user to accept the request.
     */
    private static final int DISCOVERABLE_SECONDS = 300;
    TextView logView;
    BluetoothAdapter adapter;

    final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Short.MIN_VALUE is the fallback when the broadcast carries no RSSI, so a reading
                // of -32768 means none was given.
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                appendLog(device.getAddress() + " rssi:" + rssi + "dBm");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                appendLog("scan finished");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logView);
        setContentView(scrollView);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter nothing is registered. onDestroy tests the same field, so it never
        // unregisters a receiver that was not registered, which would throw
        // IllegalArgumentException.
        if (adapter == null) {
            appendLog("no bluetooth adapter");
            return;
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(foundReceiver, filter);
        Intent discoverable = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, DISCOVERABLE_SECONDS);
        // The discoverable request opens another activity and does not wait for the user's answer
        // before discovery starts.
        startActivity(discoverable);
        // startDiscovery returns false when the scan cannot start, for example with Bluetooth off,
        // and that boolean is logged as it is.
        appendLog("scan:" + adapter.startDiscovery());
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.cancelDiscovery();
            unregisterReceiver(foundReceiver);
        }
        super.onDestroy();
    }

    void appendLog(String line) {
        Logger2.log(TAG, line);
        logView.append(line + "\r\n");
    }
}
