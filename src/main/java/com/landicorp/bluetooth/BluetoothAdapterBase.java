/*
 * Wraps the default Bluetooth adapter for classic Bluetooth: power, discovery, pairing, and RFCOMM
 * client and server sockets, with blocking writes and polled, time-limited reads. The constructor
 * registers one receiver for adapter-state, device-found and bond-state broadcasts, and these
 * reach a subclass through the abstract onXxx methods until unregister is called. Discovery fills
 * a locked result list that startScan clears and getScanResults copies. connectSocket builds a
 * socket through createSocket and keeps it in a field while the blocking connect runs, so that
 * cancelConnect can close it; the read and write helpers then work on the socket it returns.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.landicorp.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 经典蓝牙适配器操作: 开关、扫描、配对、RFCOMM 客户端/服务端 socket 与读写;
 * 适配器、扫描与配对广播转为 onXxx 回调.
 */
public abstract class BluetoothAdapterBase {
    private static final String TAG = "landi_tag_andcomlib_BluetoothAdapterBase";
    /**
     * Ordinal of the secure service-record socket type. connectSocket always passes it, so that
     * link uses SPP_UUID and no channel number.
     */
    public static final int DEFAULT_TYPE = BluetoothManager2.ConnectType.CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD.ordinal();
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    protected final Context context;
    protected final BluetoothAdapter adapter;
    /**
     * Holds one map per ACTION_FOUND broadcast, keyed by mac, name and RSSI; a device reported
     * twice gives two entries. Every access locks on the list itself, and startScan empties it.
     */
    private final ArrayList<Map<String, String>> scanResults = new ArrayList<Map<String, String>>();
    /**
     * Non-null only while connectSocket is inside its blocking connect, so cancelConnect can close
     * that socket from another thread and make the connect fail.
     */
    private BluetoothSocket connectingSocket;
    /**
     * The socket from the last successful createServerSocket. isServerListening and getServerState
     * read it, and closeServerSocket clears it.
     */
    private BluetoothServerSocket serverSocket;
    /**
     * The type chosen by the most recent createSocket call, even one whose socket creation then
     * failed.
     */
    private BluetoothManager2.ConnectType connectType = BluetoothManager2.ConnectType.CONNECT_TYPE_CREATE_RF_COMM_SOCKET_TO_SERVICE_RECORD;

    public abstract void onDeviceFound(BluetoothDevice device);

    public abstract void onConnecting();

    public abstract void onOn();

    public abstract void onTurningOff();

    public abstract void onOff();

    public abstract void onPowerOn();

    public abstract void onPowerOff();

    public abstract void onBondStateChanged(BondState bondState);

    /**
     * Turns the three filtered broadcasts into the abstract callbacks, for as long as the
     * constructor's registration lasts.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing state extra reads as ERROR and falls to the default branch, so no
                // callback fires.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        onConnecting();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // The on and off states each fire two callbacks, the power one first.
                        onPowerOn();
                        onOn();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        onTurningOff();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        onPowerOff();
                        onOff();
                        break;
                    default:
                        break;
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Map<String, String> item = new HashMap<String, String>();
                item.put(BluetoothManager2.EXTRA_MAC, device.getAddress());
                item.put(BluetoothManager2.EXTRA_NAME, device.getName());
                // An absent RSSI extra is stored as the text of Short.MIN_VALUE, -32768.
                item.put(BluetoothManager2.EXTRA_RSSI, String.valueOf(intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE)));
                synchronized (scanResults) {
                    scanResults.add(item);
                }
                // The entry is stored before the callback, so a getScanResults call made inside
                // onDeviceFound already includes this device.
                onDeviceFound(device);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // A missing bond-state extra counts as BOND_NONE before BondState.of maps it.
                onBondStateChanged(BondState.of(intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)));
            }
        }
    };

    public BluetoothAdapterBase(Context context) {
        this.context = context;
        // getDefaultAdapter gives null on hardware without Bluetooth. Only isEnabled and
        // isAdapterOn test for that; the other methods use the adapter directly.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Registered for the life of the object. unregister must be called before the context goes
        // away, and unregistering twice makes the platform throw.
        context.registerReceiver(receiver, filter);
    }

    /** Stops the adapter, scan and bond broadcasts reaching this instance. */
    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isAdapterOn() {
        return adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON;
    }

    public boolean enable(boolean enable) {
        // Returns whether the platform accepted the request; the state change itself arrives later
        // through the receiver.
        return enable ? adapter.enable() : adapter.disable();
    }

    public boolean disable() {
        return adapter.disable();
    }

    public String getLocalName() {
        return adapter.getName();
    }

    public String getLocalAddress() {
        return adapter.getAddress();
    }

    public void startScan() {
        synchronized (scanResults) {
            // Emptied before discovery starts, so entries from an earlier scan do not mix with the
            // new one.
            scanResults.clear();
        }
        adapter.startDiscovery();
    }

    public void stopScan() {
        adapter.cancelDiscovery();
    }

    public boolean isDiscovering() {
        return adapter.isDiscovering();
    }

    public ArrayList<Map<String, String>> getScanResults() {
        synchronized (scanResults) {
            // A copy taken under the lock, so the caller can iterate it while broadcasts keep
            // adding.
            return new ArrayList<Map<String, String>>(scanResults);
        }
    }

    public boolean isDiscoverable() {
        return adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    /** Asks the user to make this device discoverable; turning it off is left to the timeout. */
    public void setDiscoverable(boolean discoverable) {
        if (discoverable) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            // Needed because the context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public List<BluetoothDevice> getBondedDevices() {
        return new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
    }

    public int getProfileState() {
        // Headset-profile state of the whole adapter, not of any one device.
        return adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
    }

    public BluetoothDevice getRemoteDevice(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    public String getDeviceName(BluetoothDevice device) {
        return device.getName();
    }

    public String getDeviceAddress(BluetoothDevice device) {
        return device.getAddress();
    }

    public int getDeviceType(BluetoothDevice device) {
        return device.getType();
    }

    public int getDeviceState(BluetoothDevice device) {
        return device.getBondState();
    }

    public int getConnectionState(BluetoothDevice device) {
        // Reports connected only when the adapter's A2DP profile is connected and this device is
        // bonded. The A2DP check is adapter-wide, so any bonded device reports connected while
        // some A2DP link is up.
        return adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                && device.getBondState() == BluetoothDevice.BOND_BONDED ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public String getRemoteDeviceName(String mac, int unused) {
        return getRemoteDevice(mac).getName();
    }

    public boolean isBonded(String mac) {
        return getRemoteDevice(mac).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public boolean bond(String mac) {
        return getRemoteDevice(mac).createBond();
    }

    public boolean unbond(String mac) {
        try {
            // removeBond is looked up and invoked by name through reflection. Any failure,
            // including a missing method or a null result on unboxing, is logged and gives false.
            return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(getRemoteDevice(mac));
        } catch (Exception e) {
            Logger2.error(TAG, "removeBond failed: " + e);
            return false;
        }
    }

    public void removeBond(String mac) {
        unbond(mac);
    }

    /** Opens a secure RFCOMM link to the serial-port service of mac; null when it fails. */
    public BluetoothSocket connectSocket(String mac) {
        // The service-record type ignores port 0. A null socket means createSocket has already
        // logged the failure.
        BluetoothSocket socket = createSocket(getRemoteDevice(mac), DEFAULT_TYPE, 0);
        if (socket == null) {
            return null;
        }
        // Published before connect blocks, so cancelConnect can reach it.
        connectingSocket = socket;
        // Discovery is cancelled first because a running scan slows or disturbs the connection
        // attempt.
        adapter.cancelDiscovery();
        try {
            socket.connect();
            return socket;
        } catch (IOException e) {
            Logger2.error(TAG, "connect failed: " + e);
            // A failed socket is closed here, so the caller gets null rather than a half-open
            // socket.
            closeSocket(socket);
            return null;
        } finally {
            // Cleared on success and on failure alike, so a cancelConnect after this point closes
            // nothing.
            connectingSocket = null;
        }
    }

    public void cancelConnect() {
        if (connectingSocket != null) {
            closeSocket(connectingSocket);
        }
    }

    /** type is a ConnectType ordinal; port is the RFCOMM channel for the channel-based types. */
    public BluetoothSocket createSocket(BluetoothDevice device, int type, int port) {
        // type must be a valid ordinal; an out-of-range value throws here, outside the try.
        // connectType changes before creation is attempted.
        connectType = BluetoothManager2.ConnectType.values()[type];
        try {
            switch (connectType) {
                case CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD:
                    return device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                case CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET:
                    // Channel-based sockets come from methods reached by reflection, with port as
                    // the RFCOMM channel. A reflection or creation failure lands in the catch and
                    // returns null.
                    return (BluetoothSocket) BluetoothDevice.class.getMethod("createInsecureRfcommSocket", int.class).invoke(device, port);
                case CONNECT_TYPE_CREATE_RF_COMM_SOCKET:
                    return (BluetoothSocket) BluetoothDevice.class.getMethod("createRfcommSocket", int.class).invoke(device, port);
                default:
                    // Covers the secure service-record type and any type not matched above.
                    return device.createRfcommSocketToServiceRecord(SPP_UUID);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "createSocket failed: " + e);
            return null;
        }
    }

    public BluetoothSocket createInsecureSocket(BluetoothDevice device, int type, int port) {
        // Maps to an insecure type. The secure channel type becomes the insecure channel type, and
        // every other ordinal becomes the insecure service-record type; for example, DEFAULT_TYPE
        // turns into the insecure service-record ordinal.
        int insecure = type == BluetoothManager2.ConnectType.CONNECT_TYPE_CREATE_RF_COMM_SOCKET.ordinal()
                ? BluetoothManager2.ConnectType.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET.ordinal()
                : BluetoothManager2.ConnectType.CONNECT_TYPE_CREATE_INSECURE_RF_COMM_SOCKET_TO_SERVICE_RECORD.ordinal();
        return createSocket(device, insecure, port);
    }

    public BluetoothManager2.ConnectType getConnectType() {
        return connectType;
    }

    public boolean closeSocket(BluetoothSocket socket) {
        try {
            socket.close();
            return true;
        } catch (IOException e) {
            // The result is false only when close throws.
            return false;
        }
    }

    /** A socket's reads always block here; only blocking mode can be set. */
    public boolean setSocketBlocking(BluetoothSocket socket, boolean blocking) {
        return blocking;
    }

    public BluetoothServerSocket createServerSocket() {
        try {
            // Kept in the field so that isServerListening and getServerState reflect it.
            serverSocket = adapter.listenUsingRfcommWithServiceRecord("landi_spp", SPP_UUID);
            return serverSocket;
        } catch (IOException e) {
            Logger2.error(TAG, "listen failed: " + e);
            return null;
        }
    }

    public boolean isServerListening() {
        return serverSocket != null;
    }

    public int getServerState() {
        // STATE_CONNECTING means a server socket is held and waiting for a client; otherwise the
        // result is STATE_DISCONNECTED. An accepted connection does not change it.
        return serverSocket != null ? BluetoothAdapter.STATE_CONNECTING : BluetoothAdapter.STATE_DISCONNECTED;
    }

    public BluetoothSocket acceptSocket(BluetoothServerSocket server) {
        try {
            // Blocks until a client connects. Closing the server socket from another thread ends
            // the wait with an IOException, which returns null.
            return server.accept();
        } catch (IOException e) {
            return null;
        }
    }

    public boolean closeServerSocket(BluetoothServerSocket server) {
        try {
            server.close();
            // The field is cleared only when the stored server is the one closed; closing any
            // other server leaves the listening state as it was.
            if (server == serverSocket) {
                serverSocket = null;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean writeData(BluetoothSocket socket, byte[] buf) {
        // True only when every byte was written. A failed write gives -1, and an empty buffer
        // counts as success.
        return writeDataCount(socket, buf) == buf.length;
    }

    public int writeDataCount(BluetoothSocket socket, byte[] buf) {
        try {
            socket.getOutputStream().write(buf);
            socket.getOutputStream().flush();
            return buf.length;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Reads what is there within timeout ms: the byte count, 0 on timeout, -1 at end of stream or on error. */
    public int readData(BluetoothSocket socket, byte[] buf, int timeout) {
        try {
            InputStream in = socket.getInputStream();
            // The deadline is absolute, so a timeout of zero or less skips the wait and checks
            // available once.
            long end = System.currentTimeMillis() + timeout;
            while (in.available() == 0 && System.currentTimeMillis() < end) {
                // Polls available every 10 ms instead of calling read, which would block past the
                // timeout.
                Thread.sleep(10);
            }
            // Reads no more than is available and no more than buf holds, so read returns without
            // blocking. With 5 bytes waiting and a 3-byte buffer, it returns 3 and leaves 2 for
            // the next call.
            return in.available() == 0 ? 0 : in.read(buf, 0, Math.min(buf.length, in.available()));
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    /** Reads until len bytes, the end of stream or timeout ms; returns the bytes read. */
    public int readDataFully(BluetoothSocket socket, byte[] buf, int len, int timeout) {
        int total = 0;
        // One deadline for the whole call, shared by every readData round.
        long end = System.currentTimeMillis() + timeout;
        while (total < len && System.currentTimeMillis() < end) {
            // A fresh buffer sized to what is still missing, so a round never reads past len.
            byte[] part = new byte[len - total];
            // Passes on the time left, at least 1 ms, so a round at the edge of the deadline still
            // checks once. A 0 from readData just loops until the deadline.
            int n = readData(socket, part, (int) Math.max(1, end - System.currentTimeMillis()));
            if (n < 0) {
                // A -1 from readData ends the loop, keeping what was already collected.
                break;
            }
            int take = Math.min(n, len - total);
            System.arraycopy(part, 0, buf, total, take);
            total += take;
        }
        // The result can be less than len. For example, len 10 with rounds of 4 and 3 bytes before
        // the deadline returns 7, with buf[0] to buf[6] filled.
        return total;
    }
}
