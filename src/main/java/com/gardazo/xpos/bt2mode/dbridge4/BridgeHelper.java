package com.gardazo.xpos.bt2mode.dbridge4;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Bluetooth serial (SPP) bridge: opens a socket to a device by address, hands it to the
 * ConnectionManager's reading thread, and reports connection events on the main thread.
 */
public final class BridgeHelper {

    private static final String TAG = "BridgeHelper";
    /**
     * The remote must advertise this service UUID for the RFCOMM connection made in connect.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** Bytes read from a device; data holds len valid bytes and is reused by the next read. */
    public interface DataListener {
        void onData(BridgeDevice device, byte[] data, int len);
    }

    /** Connection events: what 1 connected, 2 connection lost, 32 write failed. */
    public interface ConnectionListener {
        void onConnected(BridgeDevice device);

        void onDisconnected(BridgeDevice device, String exception);

        void onWriteFailed(BridgeDevice device, String exception);
    }

    static final class EventHandler extends Handler {
        private final ConnectionListener listener;

        EventHandler(ConnectionListener listener) {
            // Bound to the main looper, so listener methods run on the UI thread whichever thread
            // posts.
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // With a null listener, all events are dropped.
            if (listener == null) return;
            BridgeDevice device = (BridgeDevice) msg.obj;
            // Null when no "exception" entry was sent.
            String exception = msg.getData() == null ? null : msg.getData().getString("exception");
            // Any other what value is ignored.
            switch (msg.what) {
                case 1:
                    listener.onConnected(device);
                    break;
                case 2:
                    listener.onDisconnected(device, exception);
                    break;
                case 32:
                    listener.onWriteFailed(device, exception);
                    break;
                default:
                    break;
            }
        }
    }

    private final ConnectionManager manager;

    public BridgeHelper(ConnectionListener listener) {
        manager = new ConnectionManager(new EventHandler(listener));
    }

    /** Receivers must be registered before connecting: connections take the list they find. */
    public void registerDataReceiver(DataListener receiver) {
        manager.addReceiver(receiver);
    }

    public void unregisterDataReceiver(DataListener receiver) {
        manager.removeReceiver(receiver);
    }

    /** Opens the serial socket to the device (blocking) and starts reading from it. */
    public BridgeDevice connect(String address) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, the failure comes as an IOException, like other connect errors.
        if (adapter == null) throw new IOException("no bluetooth");
        BluetoothDevice remote = adapter.getRemoteDevice(address);
        // Discovery is cancelled first because an active scan slows connection setup.
        adapter.cancelDiscovery();
        BluetoothSocket socket = remote.createRfcommSocketToServiceRecord(SPP_UUID);
        // Blocks until the link is up or fails, so call this off the main thread.
        socket.connect();
        // The remote name may be null; the address then stands in as the name.
        BridgeDevice device = new BridgeDevice(remote.getName() == null ? address : remote.getName(), address);
        manager.connected(socket, device);
        return device;
    }

    public void write(BridgeDevice device, byte[] buffer, int len) {
        manager.write(device, buffer, len);
    }

    public void disconnect(BridgeDevice device) {
        // The flag is cleared before release; a null device still goes to release.
        if (device != null) device.setConnected(false);
        manager.release(device);
    }

    public void destroy() {
        manager.cancelAll();
    }

    static void log(String msg) {
        Log.d(TAG, msg);
    }
}
