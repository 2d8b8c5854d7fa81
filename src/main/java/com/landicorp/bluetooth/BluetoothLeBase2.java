/*
 * Turns the Android BluetoothAdapter and BluetoothGatt calls into blocking operations for a
 * peripheral with fixed service and characteristic UUIDs. Connect, disconnect, service discovery,
 * characteristic write and descriptor write each close a ConditionVariable, issue the request,
 * then block up to TIMEOUT_MS until the matching GattCallback method opens it; the callback also
 * stores the outcome in a field (connected, discoveryStatus, writeStatus) that the waiting method
 * checks afterwards. A successful service discovery caches the write and notify characteristics
 * used later by writeData and enableNotification, so discovery has to come first. Subclasses get
 * scan results, notifications and adapter power changes through the abstract methods, the power
 * changes only after registerReceiver.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ConditionVariable;

import com.landicorp.log.Logger2;
import com.landicorp.typeconv.HexConverter;
import com.landicorp.util.SleepUtil;

import java.util.List;
import java.util.UUID;

public abstract class BluetoothLeBase2 {

    private static final String LOG_TAG = "acme_tag_andcomlib_BluetoothLeBase";

    Context context;
    BluetoothManager bluetoothManager = null;
    BluetoothAdapter bluetoothAdapter = null;
    /**
     * Set by the connection and discovery callbacks; enableNotifyDescriptor writes through this
     * gatt rather than one passed in.
     */
    BluetoothGatt currentGatt = null;
    GattCallback gattCallback;
    ScanCallback scanCallback;

    /**
     * Each of these is closed before a request and opened by the matching GattCallback method;
     * they and the result fields are single instance fields shared by every connection made
     * through this object.
     */
    private ConditionVariable writeDone = new ConditionVariable();
    private ConditionVariable spareLock = new ConditionVariable();
    private ConditionVariable discoveryDone = new ConditionVariable();
    private ConditionVariable connectDone = new ConditionVariable();
    private ConditionVariable disconnectDone = new ConditionVariable();
    private ConditionVariable descriptorDone = new ConditionVariable();

    private boolean connected = false;
    private int discoveryStatus = 0;
    private int retryCount = 0;
    /**
     * Status of the most recent onCharacteristicWrite, read by writeDataAndWait after its wait.
     */
    private int writeStatus = BluetoothGatt.GATT_SUCCESS;
    private boolean busy = false;

    private final static int TIMEOUT_MS = 30000;

    /**
     * shortUuid places a four-character code between this prefix and the suffix below.
     */
    private static final String UUID_BASE_PREFIX = "0000";
    private static final String UUID_BASE_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    public static final UUID WRITE_CHAR_UUID = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    public static final UUID SERVICE_UUID = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
    private static final UUID NOTIFY_CHAR_UUID = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    /**
     * The descriptor into which enableNotification and enableNotifyDescriptor write
     * ENABLE_NOTIFICATION_VALUE.
     */
    private static final UUID CLIENT_CONFIG_UUID = shortUuid("2902");
    /**
     * Both stay null until a discovery with status 0 finds SERVICE_UUID; writes and notification
     * setup depend on them.
     */
    BluetoothGattCharacteristic writeCharacteristic;
    BluetoothGattCharacteristic notifyCharacteristic;

    public BluetoothLeBase2(Context context) {
        this.context = context;
        bluetoothManager = getBluetoothManager();
        // Fetched once here; the scan methods fetch the adapter again on each call.
        bluetoothAdapter = getBluetoothAdapter();
        gattCallback = new GattCallback();
        scanCallback = new ScanCallback();
    }

    /**
     * Accepts exactly four characters and returns null otherwise; for "2902" it builds
     * "00002902-0000-1000-8000-00805f9b34fb". Non-hex characters would make UUID.fromString throw.
     */
    private static UUID shortUuid(String uuidShort) {
        if (uuidShort.matches(".{4}")) {
            return UUID.fromString(UUID_BASE_PREFIX + uuidShort + UUID_BASE_SUFFIX);
        } else {
            return null;
        }
    }

    private BluetoothManager getBluetoothManager() {
        return (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    private BluetoothAdapter getBluetoothAdapter() {
        return this.getBluetoothManager().getAdapter();
    }

    public boolean isBluetoothEnabled() {
        return this.bluetoothAdapter.isEnabled();
    }

    /**
     * Returns true without any call when the adapter is already in the requested state; otherwise
     * returns whether enable or disable was accepted, not whether it finished, which is reported
     * later by broadcast.
     */
    public boolean setBluetoothEnabled(boolean enable) {
        boolean succ = true;

        if (enable == isBluetoothEnabled()) {

        } else if (enable) {
            succ = bluetoothAdapter.enable();
        } else {
            succ = bluetoothAdapter.disable();
        }

        return succ;
    }

    private boolean startLeScan2(BluetoothAdapter.LeScanCallback leScanCallback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        boolean ok = bluetoothAdapter.startLeScan(leScanCallback);
        return ok;
    }

    public boolean startScan() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        // Results flow through scanCallback to onLeScanResult.
        boolean ok = bluetoothAdapter.startLeScan(scanCallback);
        return ok;
    }

    private void stopLeScan2(BluetoothAdapter.LeScanCallback leScanCallback) {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        bluetoothAdapter.stopLeScan(leScanCallback);
    }

    public void stopScan() {
        BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
        // Passes the same scanCallback instance startScan registered, which is what the adapter
        // needs to stop that scan.
        bluetoothAdapter.stopLeScan(scanCallback);
    }

    private BluetoothDevice getRemoteDevice(String mac) {
        // The platform throws IllegalArgumentException for a malformed address.
        return bluetoothAdapter.getRemoteDevice(mac);
    }

    private BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect, BluetoothGattCallback bluetoothGattCallback) {
        Logger2.debug(LOG_TAG, "BluetoothGatt:connectGatt");
        return device.connectGatt(this.context, autoConnect, bluetoothGattCallback);
    }

    public BluetoothGatt connectGatt(BluetoothDevice device, boolean autoConnect) {
        // Uses the shared gattCallback so this connection's events drive the shared locks and
        // result fields.
        return this.connectGatt(device, autoConnect, this.gattCallback);
    }

    private BluetoothGatt connectGattByMac(String mac, boolean autoConnect, BluetoothGattCallback bluetoothGattCallback) {
        BluetoothDevice device = this.getRemoteDevice(mac);
        return this.connectGatt(device, autoConnect, bluetoothGattCallback);
    }

    public BluetoothGatt connectGattByMac(String mac, boolean autoConnect) {
        BluetoothDevice device = this.getRemoteDevice(mac);
        return this.connectGatt(device, autoConnect);
    }

    public boolean connect(BluetoothGatt mGatt) {
        Logger2.debug(LOG_TAG, "BluetoothGatt:connect");
        return mGatt.connect();
    }

    public void close(BluetoothGatt mGatt) {
        mGatt.close();
        Logger2.debug(LOG_TAG, "BluetoothGatt:close");

    }

    public void disconnect(BluetoothGatt mGatt) {
        mGatt.disconnect();
        Logger2.debug(LOG_TAG, "BluetoothGatt:disconnect");
    }

    /**
     * Returns the gatt only when a connection callback arrives within TIMEOUT_MS reporting success
     * and STATE_CONNECTED; on a refused connect, a timeout or a failed state, the gatt is
     * disconnected, closed and null is returned.
     */
    public BluetoothGatt connectByMac(String mac, boolean autoConnect) {
        BluetoothGatt bluetoothGatt = null;
        Logger2.debug(LOG_TAG, "mac:" + mac);
        // Closed before connectGatt so a state change caused by that call can release the wait
        // below.
        connectDone.close();
        BluetoothGatt gatt = this.connectGattByMac(mac, autoConnect);
        bluetoothGatt = gatt;
        // Pauses 3000 ms before calling connect on the same gatt; a callback raised by connectGatt
        // during this pause has already opened connectDone, so block may return at once with that
        // result.
        SleepUtil.sleep(3000);
        boolean requestSuccess = this.connect(gatt);
        if (requestSuccess) {
            if (connectDone.block(TIMEOUT_MS)) {
                if (connected) {
                    bluetoothGatt = gatt;
                } else {
                    this.disconnect(bluetoothGatt);
                    this.close(bluetoothGatt);
                    bluetoothGatt = null;
                }
            } else {
                this.disconnect(bluetoothGatt);
                this.close(gatt);
                bluetoothGatt = null;
            }

        } else {
            this.disconnect(bluetoothGatt);
            this.close(bluetoothGatt);
            bluetoothGatt = null;
        }

        return bluetoothGatt;
    }

    /**
     * A null gatt counts as disconnected. The gatt is closed whatever happens; false means no
     * state change within TIMEOUT_MS or the last callback still reported connected.
     */
    public boolean disconnectAndWait(BluetoothGatt mGatt) {
        boolean disconnected = true;

        if (mGatt != null) {
            disconnectDone.close();
            this.disconnect(mGatt);
            // onConnectionStateChange opens both connectDone and disconnectDone, so any state
            // change, even one with an error status, ends this wait.
            boolean ok = disconnectDone.block(TIMEOUT_MS);
            disconnectDone.close();
            this.close(mGatt);
            if (!ok || connected)
                disconnected = false;
        }

        return disconnected;
    }

    /**
     * True only when the request is accepted, onServicesDiscovered arrives within TIMEOUT_MS and
     * its status is GATT_SUCCESS; that callback also caches the write and notify characteristics.
     */
    public boolean discoverServices(BluetoothGatt mGatt) {
        boolean result = false;
        discoveryDone.close();

        boolean done = false;
        boolean ok = mGatt.discoverServices();
        if (ok) {
            done = discoveryDone.block(TIMEOUT_MS);
            discoveryDone.close();
            result = (done && discoveryStatus == BluetoothGatt.GATT_SUCCESS);
        }

        return result;
    }

    public List<BluetoothGattService> getServices(BluetoothGatt mGatt) {
        return mGatt.getServices();
    }

    /**
     * Searches every service in order and returns the first characteristic with the UUID; returns
     * null if none matches, including before discovery has filled the service list.
     */
    public BluetoothGattCharacteristic getCharacteristic(BluetoothGatt mGatt, UUID uuid) {
        for (BluetoothGattService gattService : mGatt.getServices()) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {
                if (gattCharacteristic.getUuid().equals(uuid)) {
                    return gattCharacteristic;
                }
            }
        }
        return null;
    }

    /**
     * Ignores mGatt and returns the characteristic cached by the last successful discovery.
     */
    private BluetoothGattCharacteristic getWriteCharacteristic(BluetoothGatt mGatt) {
        return writeCharacteristic;
    }

    private BluetoothGattCharacteristic getNotifyCharacteristic(BluetoothGatt mGatt) {
        return notifyCharacteristic;
    }

    public boolean writeCharacteristic(BluetoothGatt mGatt, BluetoothGattCharacteristic writeCharacteristic) {
        return mGatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Returns false if mGatt is null or discovery has not cached a write characteristic; true only
     * means the write was queued. WRITE_TYPE_DEFAULT asks for a write with response, so
     * onCharacteristicWrite reports the outcome.
     */
    public boolean writeData(BluetoothGatt mGatt, byte[] data) {
        boolean ok = false;

        if (mGatt == null) {
            Logger2.error(LOG_TAG, "lost connection");
        } else {
            if (writeCharacteristic != null) {
                writeCharacteristic.setValue(data);
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                ok = writeCharacteristic(mGatt, writeCharacteristic);
            }
        }

        return ok;
    }

    public boolean writeDataAndWait(BluetoothGatt mGatt, byte[] data, boolean waitForCompletion) {
        boolean result = true;
        // Closed first so an open lock left from an earlier write cannot satisfy this wait.
        resetWriteLock();

        if (!writeData(mGatt, data)) {
            result = false;
        } else if (waitForCompletion) {
            boolean ok = awaitWriteDone(TIMEOUT_MS);
            // Fails on timeout or on a non-success status; with waitForCompletion false the method
            // returns true as soon as the write is queued.
            if (writeStatus != BluetoothGatt.GATT_SUCCESS || !ok) {
                result = false;
            }
            resetWriteLock();
        }

        return result;
    }

    private void signalWriteDone() {
        this.writeDone.open();
    }

    private boolean awaitWriteDone(int writeTimeoutMS) {
        boolean ok = this.writeDone.block(writeTimeoutMS);
        return ok;
    }

    private void resetWriteLock() {
        this.writeDone.close();
    }


    public boolean setNotification(BluetoothGatt mGatt, BluetoothGattCharacteristic characteristic, boolean enabled) {
        return mGatt.setCharacteristicNotification(characteristic, enabled);
    }


    /**
     * Enables local notification, then queues a write of ENABLE_NOTIFICATION_VALUE to the
     * descriptor; the result says whether that write was queued, not completed, and
     * setNotification's return value is not checked.
     */
    public boolean enableNotification(BluetoothGatt mGatt) {
        boolean result = false;
        BluetoothGattCharacteristic characteristic = getNotifyCharacteristic(mGatt);
        if (characteristic != null) {
            this.setNotification(mGatt, characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);//0x2902
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                result = mGatt.writeDescriptor(descriptor);
            }

        }
        Logger2.debug(LOG_TAG, "readCharacteristicNotification:" + result);
        return result;
    }


    public abstract void onLeScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord);

    public abstract void onCharacteristicChanged2(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * Logs each advertisement with its address, RSSI and hex scan record before passing it to
     * onLeScanResult.
     */
    class ScanCallback implements BluetoothAdapter.LeScanCallback {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Logger2.debug(LOG_TAG, "device name:" + device.getName() + "#mac:" + device.getAddress() + "#rssi:" + rssi + "#scanRecord:" + HexConverter.bytesToHexString(scanRecord));
            onLeScanResult(device, rssi, scanRecord);
        }
    }

    class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Kept so enableNotifyDescriptor can reach the gatt that raised the last event.
            currentGatt = gatt;
            Logger2.debug(LOG_TAG, "onConnectionStateChange status:" + status + " ; newState:" + newState);
            // True only for a success status together with STATE_CONNECTED; status 0 with
            // STATE_DISCONNECTED gives false.
            connected = ((status == BluetoothGatt.GATT_SUCCESS) && (newState == BluetoothProfile.STATE_CONNECTED));
            // Both locks open on every change, so whichever of connectByMac or disconnectAndWait
            // is waiting wakes up and reads connected.
            connectDone.open();
            disconnectDone.open();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            currentGatt = gatt;
            discoveryStatus = status;
            Logger2.debug(LOG_TAG, "onServicesDiscovered status:" + status);
            // 0 is GATT_SUCCESS; if the call fails or SERVICE_UUID is absent, the characteristics
            // keep their previous values.
            if (status == 0) {
                BluetoothGattService bluetoothGattService = gatt.getService(SERVICE_UUID);
                if (bluetoothGattService != null) {
                    notifyCharacteristic = bluetoothGattService.getCharacteristic(NOTIFY_CHAR_UUID);
                    writeCharacteristic = bluetoothGattService.getCharacteristic(WRITE_CHAR_UUID);
                }

            }
            // Opened on failure too, so discoverServices returns promptly and judges the result
            // from discoveryStatus.
            discoveryDone.open();

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Logger2.debug(LOG_TAG, "onCharacteristicRead characteristic:" + HexConverter.bytesToHexString(characteristic.getValue()) + " ; status:" + status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Logger2.debug(LOG_TAG, "onCharacteristicWrite " + " ; status:" + status);
            // Stored for any characteristic, but the lock below opens only for WRITE_CHAR_UUID.
            writeStatus = status;
            if (characteristic.getUuid().equals(WRITE_CHAR_UUID)) {
                signalWriteDone();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Changes on other characteristics are dropped here.
            if (characteristic.getUuid().equals(NOTIFY_CHAR_UUID)) {
                onCharacteristicChanged2(gatt, characteristic);
            }


        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Logger2.debug(LOG_TAG, "onDescriptorRead");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Logger2.debug(LOG_TAG, "onDescriptorWrite");
            // Releases enableNotifyDescriptor; the descriptor write status is not recorded.
            descriptorDone.open();
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Logger2.debug(LOG_TAG, "onReliableWriteCompleted status:" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Logger2.debug(LOG_TAG, "onReadRemoteRssi");
        }
    }

    public abstract void onBluetoothTurningOn();

    public abstract void onBluetoothOn();

    public abstract void onBluetoothTurningOff();

    public abstract void onBluetoothOff();

    private class AdapterStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks on the receiver instance, so its state callbacks run one at a time.
            synchronized (this) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // 获取状态:
                    int curState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (curState) {
                        case BluetoothAdapter.STATE_OFF:
                            // Bluetooth is off
                            Logger2.debug(LOG_TAG, "BluetoothAdapter.STATE_OFF");
                            onBluetoothOff();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            // Bluetooth is turning off
                            Logger2.debug(LOG_TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                            onBluetoothTurningOff();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Bluetooth is on
                            Logger2.debug(LOG_TAG, "BluetoothAdapter.STATE_ON");
                            onBluetoothOn();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            // Bluetooth is turning on
                            Logger2.debug(LOG_TAG, "BluetoothAdapter.STATE_TURNING_ON");
                            onBluetoothTurningOn();
                            break;
                    }
                }
            }
        }
    }

    private AdapterStateReceiver stateReceiver = null;

    /**
     * Asks the system for the GATT connection state of that address instead of reading the
     * connected field.
     */
    public boolean isConnected(String mac) {
        BluetoothDevice device = getRemoteDevice(mac);
        int state = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        return state == BluetoothProfile.STATE_CONNECTED;
    }

    public void registerReceiver() {
        // A second call while registered does nothing, so the receiver is registered at most once.
        if (stateReceiver == null) {
            Logger2.debug(LOG_TAG, "registerBluetoothLeReceiver...");
            stateReceiver = new AdapterStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(stateReceiver, filter);
        }
    }

    public void unregisterReceiver() {
        if (stateReceiver != null) {
            Logger2.debug(LOG_TAG, "unregisteredBluetoothLeReceiver...");
            context.unregisterReceiver(stateReceiver);
            // Cleared so a later registerReceiver registers a new receiver.
            stateReceiver = null;
        }

    }

    /**
     * Like enableNotification, but it goes through currentGatt, stops if
     * setCharacteristicNotification fails, and blocks up to TIMEOUT_MS for onDescriptorWrite; true
     * means the write was queued and its callback arrived in time.
     */
    private boolean enableNotifyDescriptor() {

        boolean ok = false;
        if (notifyCharacteristic != null) {
            boolean requestSucceeded = setNotification(currentGatt, notifyCharacteristic, true);
            if (requestSucceeded) {
                BluetoothGattDescriptor desc = notifyCharacteristic.getDescriptor(CLIENT_CONFIG_UUID);
                if (desc != null) {
                    descriptorDone.close();
                    desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    ok = currentGatt.writeDescriptor(desc);
                    Logger2.debug(LOG_TAG, "writeDescriptor = " + ok);
                    if (ok) {
                        ok = descriptorDone.block(TIMEOUT_MS);
                        if (ok) {
                            descriptorDone.close();
                        }
                    }
                }
            }
        }
        return ok;
    }
}
