/*
 * Wraps one Bluetooth LE GATT link: bonding and connecting to a device, turning on notifications,
 * and writing to a characteristic, with incoming notification data passed to the abstract
 * onNotify. Each blocking method follows the same handshake. It closes a ConditionVariable, issues
 * a request through the LeGattCallback instance, then blocks up to TIMEOUT_MS and reads the flag
 * that the matching callback override set before opening that condition. The expected call order
 * is connect, then enableNotify, then write. Service discovery inside enableNotify is the only
 * place that assigns writeCharacteristic and notifyCharacteristic.
 */
package com.landicorp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.ConditionVariable;

import com.landicorp.log.Logger2;
import com.landicorp.util.SleepUtil;

/**
 * 封装蓝牙LE连接的相关操作
 */
public abstract class BluetoothLeBase {

    private static final String TAG = "landi_tag_andcomlib_Bluetooth" +
            "Le";

    /**
     * The single object that both issues adapter and GATT requests and receives their callbacks;
     * its overrides below write the shared flags and open the conditions.
     */
    LeGattCallback bluetoothAdapter;

    Context context;
    /**
     * Mirrors BluetoothAdapter STATE_* values, seeded from the adapter in initState and then
     * updated only by the callback overrides; setEnabled reads it after waking.
     */
    private int state;
    ConditionVariable stateCondition = new ConditionVariable();
    BluetoothGatt gatt = null;
    ConditionVariable connectCondition = new ConditionVariable();
    ConditionVariable serviceCondition = new ConditionVariable();
    ConditionVariable disconnectCondition = new ConditionVariable();
    ConditionVariable writeCondition = new ConditionVariable();
    ConditionVariable descriptorCondition = new ConditionVariable();
    boolean connected;
    boolean serviceReady;
    boolean writeDone;
    /**
     * Set from the last onDescriptorWrite status and read only after descriptorCondition opens.
     */
    boolean descriptorOk = false;
    /**
     * Starts true, becomes false after a successful characteristic write, and returns to true
     * whenever a connection-state callback reports anything other than connected.
     */
    boolean writable = true;
    BluetoothGattCharacteristic writeCharacteristic ;
    BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Upper bound of 30 seconds on every blocking wait in this class.
     */
    private static final int TIMEOUT_MS = 30000;

    public abstract void onNotify(byte []data);

    public BluetoothLeBase(Context context) {
        this.context = context;
        bluetoothAdapter = new LeGattCallback(context);
        initState();
    }

    private void initState() {
        if (isAdapterOn()) {
            state = BluetoothAdapter.STATE_ON;
        } else {
            state = BluetoothAdapter.STATE_OFF;
        }
    }

    public boolean disableBluetooth() {
        return bluetoothAdapter.disable();
    }

    public boolean setBluetooth(boolean enable) {
        return enable ? bluetoothAdapter.setDiscoverable(true) : bluetoothAdapter.disable();
    }

    /*
     * setEnabled 设置蓝牙开关状态，blockUntilDone为true时等待状态切换完成
     *
     */
    public boolean setEnabled(boolean enable, boolean blockUntilDone) {
        boolean result = true;
        boolean on = bluetoothAdapter.isAdapterOn();
        if (on == enable)
            return result;
        // Closed before the request so an open left over from an earlier state change cannot make
        // block return at once.
        stateCondition.close();
        if (!setBluetooth(enable))
            return false;
        if (blockUntilDone) {
            result = false;
            // Example: the adapter is off and enable is true; onOn sets STATE_ON and opens the
            // condition, so the result is true. If onOff arrived instead, or nothing arrived
            // within 30 s, the result is false.
            if (stateCondition.block(TIMEOUT_MS)) {
                if (enable) {
                    if (state == BluetoothAdapter.STATE_ON)
                        result = true;
                } else {
                    if (state == BluetoothAdapter.STATE_OFF)
                        result = true;
                }
            }
            // Reset so the next caller starts from a closed condition.
            stateCondition.close();
        }
        return result;
    }

    public boolean isAdapterOn() {
        return bluetoothAdapter.isAdapterOn();
    }

    /*
    startScan只负责打开扫描状态
     */
    public void startScan() {
        bluetoothAdapter.getScanResults();
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    /*
    stopScan只负责关闭扫描状态
     */
    public void stopScan() {
        bluetoothAdapter.stopScan();
    }

    public void closeAdapter() {
        bluetoothAdapter.disable();
        bluetoothAdapter.unregister();
    }


    /**
     * With blockUntilDone false, a true result means only that the connect request was accepted.
     * With it true, the result is whether a connected callback arrived within TIMEOUT_MS; on every
     * failure path the GATT object is disconnected and closed.
     */
    public boolean connect(String mac, boolean autoConnect, boolean blockUntilDone) {
        boolean result = false;
        Logger2.log(TAG, "mac:" + mac);
        connectCondition.close();
        BluetoothGatt gatt = bluetoothAdapter.bondDevice(mac, autoConnect);
        // Fixed 3 second pause between bonding and connecting, which adds to every connect call.
        SleepUtil.sleep(3000);
        boolean success = bluetoothAdapter.connect(gatt);
        if (!success) {
            bluetoothAdapter.disconnect(gatt);
            bluetoothAdapter.close(gatt);
        } else {
            if (!blockUntilDone) {
                result = true;
            } else {
                if (connectCondition.block(TIMEOUT_MS)) {
                    if (connected) {
                        result = true;
                    } else {
                        bluetoothAdapter.disconnect(gatt);
                        bluetoothAdapter.close(gatt);
                    }
                } else {
                    connectCondition.close();
                    bluetoothAdapter.disconnect(gatt);
                    bluetoothAdapter.close(gatt);
                }
            }
        }
        return result;
    }

    class LeGattCallback extends GattCallbackBase {

        public LeGattCallback(Context context) {
            super(context);
        }

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] broadData) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt_, int arg1, int arg2) {
            // Connected only when the status is GATT_SUCCESS and the new state is STATE_CONNECTED;
            // only then is the field gatt replaced by the callback's object.
            connected = (arg1 == BluetoothGatt.GATT_SUCCESS) && (arg2 == BluetoothGatt.STATE_CONNECTED);
            if(!connected)
                writable = true;
            else
                gatt = gatt_;
            connectCondition.open();
            // Opening both conditions means a disconnect wait also ends on any state-change
            // callback, not only on a disconnected one.
            disconnectCondition.open();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt_,
                                               BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // onNotify is called before the null check, so subclasses may receive a null array.
            onNotify(data);

            if (data != null) {
                Logger2.log(TAG + "Base", "onCharacteristicChanged length:" + data.length);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt_,
                                         BluetoothGattDescriptor descriptor, int status) {
            descriptorOk = status == BluetoothGatt.GATT_SUCCESS;
            descriptorCondition.open();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt_, int arg1) {
            // prepare services
            if (arg1 == 0) {
                BluetoothGattService service = gatt_.getService(SERVICE_UUID);
                if (service != null) {
                    notifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);
                    writeCharacteristic = service.getCharacteristic(WRITE_UUID);
                    if (notifyCharacteristic != null
                            && writeCharacteristic != null) {
                        serviceReady = true;
                    } else {
                        serviceReady = false;
                    }
                } else {
                    serviceReady = false;
                }
            } else {
                serviceReady = false;
            }
            serviceCondition.open();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt bluetoothGatt,
                                             BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
            writeDone = status == BluetoothGatt.GATT_SUCCESS;
            // A successful write clears writable, which makes later enableNotify calls return true
            // without redoing discovery.
            if(writeDone)
                writable = false;
            writeCondition.open();
        }

        @Override
        public void onOn() {
            state = BluetoothAdapter.STATE_ON;
            stateCondition.open();
        }

        @Override
        public void onOff() {
            state = BluetoothAdapter.STATE_OFF;
            stateCondition.open();
        }

        @Override
        public void onTurningOff() {
            state = BluetoothAdapter.STATE_TURNING_OFF;
        }

        @Override
        public void onConnecting() {
            // The connecting event is recorded as turning on, so state passes through
            // STATE_TURNING_ON before onOn.
            state = BluetoothAdapter.STATE_TURNING_ON;
        }

    }

    /**
     * Does nothing unless a connection and GATT object exist. Blocking waits up to TIMEOUT_MS for
     * a state callback, and the GATT object is closed and cleared either way, so later calls see
     * gatt as null.
     */
    public void disconnect(boolean blockUntilDone) {
        if (connected && gatt != null) {
            bluetoothAdapter.disconnect(gatt);
            if(blockUntilDone) {
                disconnectCondition.close();
                disconnectCondition.block(TIMEOUT_MS);
                disconnectCondition.close();
            }
            bluetoothAdapter.close(gatt);
            gatt = null;
        }
    }

    /**
     * Returns false when not connected. When writable is false, a write has already succeeded on
     * this link and true is returned at once; otherwise the full discovery and descriptor sequence
     * decides the result.
     */
    public boolean enableNotify() {
        boolean result = false;
        if(connected && gatt != null) {
            if(writable)
            {
                if(enableNotifyOnCharacteristic_()) {
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Runs three steps in order: service discovery, which fills in the two characteristics; the
     * local notification switch; then writing ENABLE_NOTIFICATION_VALUE to the DESCRIPTOR_UUID
     * descriptor and waiting for onDescriptorWrite. If discoverServices refuses the request, false
     * is returned without waiting.
     */
    private boolean enableNotifyOnCharacteristic_() {
        boolean result = false;
        serviceCondition.close();
        if(bluetoothAdapter.discoverServices(gatt)) {
            boolean ret = serviceCondition.block(TIMEOUT_MS);
            // On a timeout or failed discovery, result stays false, so both ret and
            // serviceReady are checked first.
            if(ret && serviceReady) {
            BluetoothGatt gatt_ = gatt;
            boolean ok = bluetoothAdapter.setCharacteristicNotification(gatt_, notifyCharacteristic, true);
                if(ok) {
                    BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(GattCallbackBase.DESCRIPTOR_UUID);

                    if(descriptor != null) {
                        descriptor
                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        descriptorCondition.close();
                        ok = gatt_.writeDescriptor(descriptor);
                        if(ok)
                        {
                            // True only if the descriptor callback both arrived in time and
                            // reported success.
                            if (descriptorCondition.block(TIMEOUT_MS) && descriptorOk)
                                result = true;
                            descriptorCondition.close();
                        }
                        else
                        {
                            result = ok;
                        }
                    } else {
                        // A notify characteristic without the descriptor is reported as success,
                        // since ok is true on this path.
                        result = ok;
                    }
                } else {
                    result = ok;
                }
            } else {
                result = false;
            }
            serviceCondition.close();
        }
        return result;
    }

    /**
     * Requires an earlier successful enableNotify on this connection, because writeCharacteristic
     * is assigned only during service discovery. Non-blocking returns whether the write was
     * queued; blocking also requires a successful onCharacteristicWrite within TIMEOUT_MS.
     */
    public boolean write(byte[] dataToWrite, boolean blockUntilDone) {
        boolean result = false;
        if(connected && gatt != null) {
            BluetoothGatt gatt_ = gatt;
            writeCharacteristic.setValue(dataToWrite);
            writeCharacteristic
                    .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            writeCondition.close();
            boolean ok = bluetoothAdapter.writeCharacteristic(gatt_, writeCharacteristic);
            if (ok) {
                if (blockUntilDone) {
                    if (writeCondition.block(TIMEOUT_MS)) {
                        if (writeDone) {
                            result = true;
                        }
                    }
                    writeCondition.close();
                } else {
                    result = true;
                }
            } else {
                result = ok;
            }
        }
        return result;
    }
}
