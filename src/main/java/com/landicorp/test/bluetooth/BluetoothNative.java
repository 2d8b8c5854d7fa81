/*
 * Exposes a second Bluetooth reader library through the ReaderManager interface, with the same
 * single shared instance and the same blocking send-then-receive protocol. Adapter, pairing,
 * search and open calls are forwarded to BluetoothNativeUtils. The library's callbacks are turned
 * into ResponseRecord entries on sendQueue or receiveQueue. sendCommand starts an exchange and
 * waits on sendQueue, and setTimeout then waits on receiveQueue for the reply. Unlike the other
 * reader, getRfCommMethodCount and getDeviceType return static values from BluetoothCommManager.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.util.Log;

import com.landicorp.bluetooth.comm.api.BluetoothCommManager;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.test.frame.StatusResult;
import com.landicorp.test.response.ResponseRecord;
import com.landicorp.test.response.ResponseUtils;
import com.landicorp.typeconv.HexConverter;
import com.landicorp.util.SleepUtil;

import java.util.ArrayDeque;
import java.util.List;

public class BluetoothNative extends ReaderManager implements CommunicationCallBack {

    Context context;
    final private static String TAG = "landi_tag_mpaylib_BluetoothNative";
    BluetoothNativeUtils nativeUtils;
    /**
     * Shared by all callers. Mode 1 makes this object the callback when opening and sends without
     * one; any other mode opens with no callback and passes this object with every exchange.
     */
    static int connectMode;

    /**
     * Holds the last chunk or reply from onProgress or onReceive for getResponse; sendCommand
     * clears it.
     */
    private byte[] lastData = null;
    /**
     * Only onError fills this and sendCommand clears it, so it describes the failure behind a
     * result of 3.
     */
    private StatusResult lastError = null;

    /**
     * Written by callback threads and read by the polling caller; each touch is synchronized on
     * the queue object.
     */
    private final ArrayDeque<ResponseRecord> sendQueue = new ArrayDeque<ResponseRecord>();
    private final ArrayDeque<ResponseRecord> receiveQueue = new ArrayDeque<ResponseRecord>();

    /**
     * Marks the sendCommand window, so onTimeout and onError can tell a failed send from a failed
     * receive.
     */
    boolean sending = false;
    private static BluetoothNative instance = null;

    private BluetoothNative(Context context, int mode) {
        this.context = context;
        Log.i(TAG, "BluetoothNative 构造函数");
        nativeUtils = new BluetoothNativeUtils(context);
        connectMode = mode;
    }

    /**
     * Only the first call creates the object and fixes its context; each later call just changes
     * the shared mode.
     */
    public static BluetoothNative getInstance(Context context, int mode) {
        if (instance == null) {
            instance = new BluetoothNative(context, mode);
        } else {
            setMode(mode);
        }
        return instance;
    }

    public static void setMode(int mode) {
        connectMode = mode;
    }

    /**
     * Start of the current sendCommand, used only in log lines measuring callback delay.
     */
    long startTime;

    @Override
    public StatusResult getResult() {

        return lastError;
    }

    @Override
    public byte[] getResponse() {
        return lastData;
    }

    @Override
    public boolean switchBluetooth(boolean enabled, boolean sync) {
        return nativeUtils.switchBluetooth(enabled, sync);
    }

    @Override
    public boolean connectDevice(String mac) {
        return nativeUtils.connectDevice(mac);
    }

    @Override
    public boolean switchBluetoothDevice(String mac, boolean enabled) {
        return nativeUtils.switchBluetoothDevice(mac, enabled);
    }

    @Override
    public boolean connectBluetoothDevice(String mac, boolean enabled) {
        return nativeUtils.connectBluetoothDevice(mac, enabled);
    }

    @Override
    public boolean isBluetoothEnable() {
        return nativeUtils.isBluetoothEnable();
    }

    public int searchDevices(CommunicationManagerBase.DeviceSearchListener listener, long timeout, Context context) {
        return nativeUtils.searchDevices(listener, timeout, context);
    }

    public int searchDevices(CommunicationManagerBase.DeviceSearchListener listener, boolean searchClassicDevice, boolean searchBleDevice, long timeout, Context context) {
        return nativeUtils.searchDevicesWithOptions(listener, searchClassicDevice, searchBleDevice, timeout, context);
    }

    @Override
    public boolean searchBluetooth(Context context, long timeout, String targetAddress) {
        return nativeUtils.searchBluetooth(context, timeout, targetAddress);
    }


    @Override
    public int exchangeDataWithCallback(List<Byte> list, long timeout) {

        return 0;
    }

    @Override
    public int setParameters(String key, Object intDataType, Object intOperation, Object values) {

        return 0;
    }

    @Override
    public int getRfCommMethodCount() {
        // Returns BluetoothCommManager.getNeedPair() as is.
        return BluetoothCommManager.getNeedPair();
    }

    @Override
    public int getDeviceType() {
        // Returns BluetoothCommManager.getSleepTime() as is.
        return BluetoothCommManager.getSleepTime();
    }

    /**
     * Mode 1 routes through openDeviceWithCallback with this object, so later callbacks arrive
     * here; otherwise the device is opened without a callback.
     */
    @Override
    public int getProperty(String mac) {

        if (connectMode == 1) {
            return instance.openDevice(mac);
        } else {
            return nativeUtils.openDevice(mac);
        }

    }

    @Override
    public int setProperty(String key, Object dType) {
        return 0;
    }

    /**
     * Pin-based counterpart of getProperty; outside mode 1 a null callback is passed explicitly.
     */
    @Override
    public int setStringParameter(String mac, String s) {

        if (connectMode == 1) {
            return instance.openDeviceWithPin(mac, s);
        } else {
            Log.i(TAG, "call back == null");
            return nativeUtils.openDeviceWithSetpin(mac, s, null);
        }
    }


    private int openDevice(String identifier) {
        // this instance receives the device callbacks
        return nativeUtils.openDeviceWithCallback(identifier, this);
    }

    private int openDeviceWithPin(String identifier, String pin) {
        // this instance receives the device callbacks
        return nativeUtils.openDeviceWithSetpin(identifier, pin, this);
    }

    @Override
    public int getStatus() {
        return nativeUtils.cancelExchange();
    }

    @Override
    public void closeDevice() {
        nativeUtils.closeResource();
    }

    public void releaseResource() {
        nativeUtils.closeResource();
    }

    @Override
    public void closeResource() {
        nativeUtils.closeDevice();
    }

    @Override
    public int exchangeData(List<Byte> sendData, long timeout) {
        return sendCommand(sendData, timeout, connectMode);
    }

    /**
     * In mode 1 the callback registered at open time must deliver the events; other modes register
     * this object again with each send.
     */
    private int dispatchSend(List<Byte> sendData, long timeout, int connectMode) {
        if (connectMode == 1) {
            return nativeUtils.exchangeData(sendData, timeout);
        } else {
            return nativeUtils.exchangeDataWithCallback(sendData, timeout, this);
        }
    }

    /**
     * Checks sendQueue every 5 ms until timeout plus 3000 ms has passed; a timeout of 2000 allows
     * about 5000 ms before null is returned.
     */
    private ResponseRecord waitSendResult(long timeout) {
        long t0 = System.currentTimeMillis();
        do {
            synchronized (sendQueue) {
                ResponseRecord rec = sendQueue.poll();
                if (rec != null) return rec;
            }
            SleepUtil.sleep(5);
        } while (System.currentTimeMillis() - t0 < (timeout + 3000));
        return null;
    }

    /**
     * Counterpart of waitSendResult for receiveQueue; a progress record ends the wait just as a
     * final reply does.
     */
    private ResponseRecord waitReceiveResult(long timeout) {
        long t0 = System.currentTimeMillis();
        do {
            synchronized (receiveQueue) {
                ResponseRecord rec = receiveQueue.poll();
                if (rec != null) return rec;
            }
            SleepUtil.sleep(5);
        } while (System.currentTimeMillis() - t0 < (timeout + 3000));
        return null;
    }

    /**
     * null becomes 5 and the expected code becomes 0; any other code is returned unchanged, so
     * timeout gives 2, error 3 and progress 4.
     */
    private int checkResult(ResponseRecord result, int expectedCode) {

        if (result == null) {
            // no result within the wait time
            return 5;
        }
        if (result.code == expectedCode) {
            return 0;
        }
        return result.code;
    }

    /**
     * Starts an exchange and waits only for the -15 send confirmation; the reply is collected by a
     * following setTimeout call. Both queues, lastData and lastError are reset first, so anything
     * left from an earlier exchange is lost.
     */
    public int sendCommand(List<Byte> sendData, long timeout, int connectMode) {
        Log.i(TAG, "send...");
        sending = true;
        startTime = System.currentTimeMillis();
        // Reset happens before dispatch so events produced by this send are not wiped out.
        sendQueue.clear();
        receiveQueue.clear();
        lastData = null;
        lastError = null;
        int result = dispatchSend(sendData, timeout, connectMode);
        // A non-zero result from the library means the send never started, and that code is
        // returned with no wait.
        if (result == 0) {
            long t0 = System.currentTimeMillis();
            ResponseRecord rec = waitSendResult(timeout);
            result = checkResult(rec, -15);
            long t1 = System.currentTimeMillis();
            Log.i(TAG, "send ret:" + result + ";send cost time:" + (t1 - startTime) + " ;block time:" + (t1 - t0));
        }
        // After this, timeout and error callbacks are queued for the receiving side.
        sending = false;
        return result;
    }

    @Override
    public int exchangeBytes(byte[] sendData, long timeout) {
        return sendCommand(ResponseUtils.toByteList(sendData), timeout, connectMode);
    }

    /**
     * Collects one receive event. For example, if two progress chunks arrive before the reply, it
     * returns 4, 4 and then 0 on three calls, with getResponse holding the latest bytes each time.
     * It returns 5 when nothing comes within timeout plus 3000 ms.
     */
    @Override
    public int setTimeout(long timeout) {
        Log.i(TAG, "receive...");
        ResponseRecord rec = waitReceiveResult(timeout);
        int result = checkResult(rec, -16);
        Log.i(TAG, "receive ret:" + result);
        return result;
    }

    @Override
    public int getVersionCode(){

        return nativeUtils.getRfCommMethodNum();
    }

    @Override
    public boolean setOption(String s, Object o) {
        return false;
    }

    @Override
    public void cancelExchange() {

    }


    /**
     * Library thread; its -15 record is what waitSendResult in sendCommand is looking for.
     */
    @Override
    public void onSendOK() {
        Log.i(TAG, "onSendOK");
        synchronized (sendQueue) {
            sendQueue.add(new ResponseRecord(-15, null));
        }
    }

    /**
     * Stores the partial bytes and queues code 4 so the caller can read them and keep waiting.
     */
    @Override
    public void onProgress(byte[] bytes) {
        Log.i(TAG, "onProgress:" + HexConverter.bytesToHexString(bytes));
        synchronized (receiveQueue) {
            lastData = bytes;
            receiveQueue.add(new ResponseRecord(4, bytes));
        }
    }

    /**
     * Stores the reply and queues -16, which setTimeout maps to 0.
     */
    @Override
    public void onReceive(byte[] bytes) {
        long t1 = System.currentTimeMillis();
        Log.i(TAG, "exchange~onReceive cost time:" + (t1 - startTime));
        Log.i(TAG, "onReceive length:" + bytes.length + " ;data:" + HexConverter.bytesToHexString(bytes));
        synchronized (receiveQueue) {
            lastData = bytes;
            receiveQueue.add(new ResponseRecord(-16, bytes));
        }
    }

    /**
     * Code 2 goes to sendQueue during sendCommand and to receiveQueue otherwise.
     */
    @Override
    public void onTimeout() {
        Log.i(TAG, "onTimeout");
        long t1 = System.currentTimeMillis();
        Log.i(TAG, "exchange~onTimeout cost time:" + (t1 - startTime));
        if (sending) {
            synchronized (sendQueue) {
                sendQueue.add(new ResponseRecord(2, null));
            }
        } else {
            synchronized (receiveQueue) {
                receiveQueue.add(new ResponseRecord(2, null));
            }
        }
    }

    /**
     * The error detail is stored under the same lock before the code 3 record, so it is visible to
     * the thread that polls that record.
     */
    @Override
    public void onError(int i, String s) {
        Log.i(TAG, "onError.i = " + i + " ; s = " + s);
        long t1 = System.currentTimeMillis();
        Log.i(TAG, "exchange~onError cost time:" + (t1 - startTime));
        if (sending) {
            synchronized (sendQueue) {
                lastError = new StatusResult(i, s);
                sendQueue.add(new ResponseRecord(3, null));
            }
        } else {
            synchronized (receiveQueue) {
                lastError = new StatusResult(i, s);
                receiveQueue.add(new ResponseRecord(3, null));
            }
        }
    }


}
