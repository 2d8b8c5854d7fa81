/*
 * Adapts the ReaderManager interface to a reader reached through AudioNativeUtils, using the
 * robert communication types, and turns its callbacks into blocking results. A command goes out
 * through sendData, which waits on sendQueue for the send outcome; the reply is collected later by
 * setTimeout, which waits on receiveQueue. The callback methods feed both queues under each
 * queue's lock, and the sending flag steers timeouts and errors to whichever wait is current. The
 * static transportMode, shared by all callers, picks the open and exchange paths, while
 * responseData and lastError hold the latest reply and error.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.test.frame.StatusResult;
import com.landicorp.test.response.ResponseRecord;
import com.landicorp.test.response.ResponseUtils;
import com.landicorp.typeconv.HexConverter;
import com.landicorp.util.SleepUtil;

import java.util.ArrayDeque;
import java.util.List;

public class AudioNative extends ReaderManager implements CommunicationCallBack {
    private static final String logTag = "landi_tag_mpaylib_AudioNative";
    /**
     * Static and shared: the last value set by setMode, getInstance or the constructor governs
     * every later open and exchange.
     */
    static int transportMode;//1为BLOCK，其他为ASYNC

    /**
     * Set once by getInstance; nothing in this class clears it.
     */
    private static AudioNative instance = null;
    AudioNativeUtils nativeUtils;
    Context context;
    //间接获取最新的下发消息的后应答包
    private byte[] responseData = null;
    //间接获取最新的错误状态信息
    private StatusResult lastError = null;


    /**
     * Send outcomes: -15 from onSendOK, or 2 and 3 from onTimeout and onError while sending is
     * true.
     */
    private final ArrayDeque<ResponseRecord> sendQueue = new ArrayDeque<ResponseRecord>();
    /**
     * Reply outcomes: -16 from onReceive, 4 from onProgress, and 2 or 3 from onTimeout or onError
     * when no send is running.
     */
    private final ArrayDeque<ResponseRecord> receiveQueue = new ArrayDeque<ResponseRecord>();
    boolean sending = false;
    long lastSendTime;


    /**
     * Only the first call builds the object with its context; later calls just replace the shared
     * mode and return the same instance.
     */
    static public AudioNative getInstance(Context context, int mode) {
        if (instance == null) {
            AudioNative.instance = new AudioNative(context, mode);
        } else {
            AudioNative.setMode(mode);
        }
        return instance;
    }

    static public void setMode(int mode) {
        transportMode = mode;
    }

    private AudioNative(Context context, int mode) {
        this.context = context;
        Log.i(logTag, "AudioNative 构造函数");
        nativeUtils = new AudioNativeUtils(context);

        transportMode = mode;
    }

    @Override
    public StatusResult getResult() {
        return lastError;
    }

    @Override
    public byte[] getResponse() {
        return responseData;
    }

    @Override
    public int getProperty(String name) {
        // Mode 1 registers this object as callback at open time; other modes open plainly and pass
        // this object per exchange in dispatchCommand.
        return transportMode == 1 ? instance.openDeviceWithCallback(name) : nativeUtils.openDevice(name);
    }

    @Override
    public int setProperty(String name, Object param) {
        // param must be the robert adapter CommParameter, or the cast throws ClassCastException.
        return openDeviceWithParam(name, (CommParameter) param);
    }

    @Override
    public int setStringParameter(String name, String param) {
        return 0;
    }

    @Override
    public void closeDevice() {
        nativeUtils.closeResource();
    }

    @Override
    public void closeResource() {
        nativeUtils.closeDevice();
    }

    private int openDeviceWithParam(String dev, CommParameter param) {
        // Mode 1 opens in duplex mode with this object as callback; otherwise only the parameters
        // are passed.
        return transportMode == 1 ? instance.openDeviceWithMode(dev, param, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) : nativeUtils.openDeviceWithParameter(dev, param);
    }


    public void releaseResource() {
        nativeUtils.closeResource();
    }


    private int openDeviceWithMode(String dev, CommParameter param, CommunicationManagerBase.CommunicationMode mode) {
        return nativeUtils.openDeviceWithParamCallbackMode(dev, param, this, mode);
    }


    private int openDeviceWithCallback(String dev) {
        return nativeUtils.openDeviceWithCallback(dev, this);
    }

    @Override
    public int getStatus() {
        return nativeUtils.cancelExchange();
    }

    @Override
    public int exchangeData(List<Byte> commandList, long timeOut) {
        return sendData(commandList, timeOut, transportMode);
    }

    @Override
    public void cancelExchange() {
        nativeUtils.stopCalibrate();
    }

    @Override
    public boolean switchBluetooth(boolean action, boolean showDialog) {
        return false;
    }

    @Override
    public boolean connectDevice(String name) {
        return false;
    }

    @Override
    public boolean switchBluetoothDevice(String name, boolean action) {
        return false;
    }

    @Override
    public boolean connectBluetoothDevice(String name, boolean action) {
        return false;
    }

    @Override
    public boolean isBluetoothEnable() {
        return false;
    }

    private boolean calibrateCommParameter(String deviceName, CalibrateParamCallback callback) {
        return nativeUtils.calibrate(deviceName, callback);
    }


    @Override
    public boolean searchBluetooth(Context context, long time, String name) {
        return false;
    }

    @Override
    public int getDeviceType() {
        return 0;
    }

    @Override
    public int getRfCommMethodCount() {
        return 0;
    }

    @Override
    public int exchangeDataWithCallback(List<Byte> bytes, long time) {
        // Bypasses sendData, so the queues, responseData and lastError are untouched.
        return nativeUtils.exchangeData(bytes, time);
    }


    @Override
    public int getVersionCode() {
        return BluetoothManager.getRfCommMethodNum();
    }

    @Override
    public int exchangeBytes(byte[] bytes, long time) {
        return sendData(ResponseUtils.toByteList(bytes), time, transportMode);
    }


    @Override
    public boolean setOption(String name, Object option2) {
        // option2 must be a robert CalibrateParamCallback, or the cast throws.
        return calibrateCommParameter(name, (com.landicorp.robert.comm.api.CalibrateParamCallback) option2);
    }

    /**
     * 阻塞等待后台的数据接受结果并返回
     *
     * @param timeOut 阻塞超时时间,单位毫秒
     * @return 0 为接收成功
     */
    @Override
    public int setTimeout(long timeOut) {
        Log.i(logTag, "receive...");
        // Call after sendData returns 0; that call cleared receiveQueue, so any reply that arrived
        // since is returned without waiting.
        ResponseRecord record = waitReceiveResult(timeOut);
        // Returns 0 only for an onReceive record (-16); otherwise 4 for progress, 2 for timeout, 3
        // for error, or 5 if nothing arrived.
        int ret = checkResult(record, -16);
        Log.i(logTag, "receive ret:" + ret);
        return ret;
    }

    @Override
    public int setParameters(String param, Object param2, Object callback, Object mode) {
        return nativeUtils.openDeviceWithParamCallbackMode(param,
                (CommParameter) param2,
                (CommunicationCallBack) callback,
                (CommunicationManagerBase.CommunicationMode) mode);
    }

    private int dispatchCommand(List<Byte> toSend, long timeoutMill, int transMode) {

        // Mode 1 exchanges without a per-call callback; other modes give this object so its
        // callbacks feed the queues.
        if (transMode == 1) {
            return nativeUtils.exchangeData(toSend, timeoutMill);
        } else {
            return nativeUtils.exchangeDataWithCallback(toSend, timeoutMill, this);
        }
    }

    private ResponseRecord waitSendResult(long timeoutMill) {
        long firstTime = System.currentTimeMillis();
        while (true) {
            ResponseRecord record0 = null;
            synchronized (sendQueue) {
                record0 = sendQueue.poll();
                if (record0 != null) {
                    return record0;
                }
            }
            // Sleeps between polls outside the lock so callbacks can add a record before the next
            // poll.
            SleepUtil.sleep(5);
            // Gives the callbacks 3000 ms beyond the caller's timeout; timeoutMill 500 means null
            // after roughly 3500 ms.
            if (System.currentTimeMillis() - firstTime >= timeoutMill + 3000) {
                return null;
            }


        }

    }

    private ResponseRecord waitReceiveResult(long timeoutMill) {
        long firstTime = System.currentTimeMillis();
        while (true) {
            ResponseRecord record0 = null;
            synchronized (receiveQueue) {
                record0 = receiveQueue.poll();
                if (record0 != null) {
                    return record0;
                }
            }
            SleepUtil.sleep(5);
            if (System.currentTimeMillis() - firstTime >= timeoutMill + 3000) {
                return null;
            }


        }

    }


    // 无记录返回5，状态与预期一致返回0，否则返回记录中的状态码
    private int checkResult(final ResponseRecord record, int expected) {
        // expected is -15 for the send step and -16 for the reply step.
        if (record == null) {
            return 5;
        } else if (record.code == expected) {
            return 0;
        } else {
            return record.code;
        }
    }


    /**
     * @param transMode  1 BLOCK ,其他 ASYNC
     */
    public int sendData(final List<Byte> dataToSend, long timeout,
                        final int transMode) {

        Log.i(logTag, "send...");
        // Raised before dispatch so a timeout or error during the send is routed to sendQueue.
        sending = true;
        long sendStartTime = lastSendTime = System.currentTimeMillis();
        // Stale records from earlier exchanges are discarded so neither wait picks them up.
        sendQueue.clear();
        receiveQueue.clear();

        // Cleared so getResponse and getResult reflect only this exchange.
        responseData = null;
        lastError = null;
        int ret = dispatchCommand(dataToSend, timeout, transMode);

        // A nonzero dispatch result skips the wait and is returned as the library gave it.
        if (ret == 0) {
            long startWaitTime = System.currentTimeMillis();
            ResponseRecord record = waitSendResult(timeout);
            // Only a -15 record from onSendOK turns into 0; whichever record is polled first
            // decides.
            ret = checkResult(record, -15);
            long endTime = System.currentTimeMillis();
            Log.i(logTag, "send ret:" + ret + ";send cost time:" + (endTime - sendStartTime) + " ;block time:" + (endTime - startWaitTime));
        }
        // Later timeouts and errors now go to receiveQueue, where setTimeout collects them.
        sending = false;

        return ret;

    }

    @Override
    public void onSendOK() {
        Log.i(logTag, "onSendOK");
        synchronized (sendQueue) {
            ResponseRecord record = new ResponseRecord(-15, null);
            sendQueue.add(record);
        }
    }

    @Override
    public void onProgress(final byte[] rawData) {

        Log.i(logTag, "onProgress:" + HexConverter.bytesToHexString(rawData));
        synchronized (receiveQueue) {
            // Partial data overwrites responseData, so getResponse may return it.
            responseData = rawData;
            ResponseRecord record = new ResponseRecord(4, rawData);
            receiveQueue.add(record);
        }
    }

    @Override
    public void onReceive(final byte[] rawData) {
        Log.i(logTag, "exchange~onReceive cost time:" + (System.currentTimeMillis() - lastSendTime));
        Log.i(logTag, "onReceive length:" + rawData.length + " ;data:" + HexConverter.bytesToHexString(rawData));

        synchronized (receiveQueue) {
            responseData = rawData;
            // -16 marks the complete reply that setTimeout accepts.
            ResponseRecord record = new ResponseRecord(-16, rawData);
            receiveQueue.add(record);

        }

    }

    @Override
    public void onTimeout() {

        Log.i(logTag, "onTimeout");
        Log.i(logTag, "exchange~onTimeout cost time:" + (System.currentTimeMillis() - lastSendTime));
        // During sendData the send wait sees code 2; otherwise the next setTimeout does.
        if (sending) {
            synchronized (sendQueue) {
                ResponseRecord record = new ResponseRecord(2, null);
                sendQueue.add(record);
            }
        } else {
            synchronized (receiveQueue) {
                ResponseRecord record = new ResponseRecord(2, null);
                receiveQueue.add(record);
            }
        }

    }

    @Override
    public void onError(final int i, final String s) {

        Log.i(logTag, "onError.i = " + i + " ; s = " + s);
        Log.i(logTag, "exchange~onError cost time:" + (System.currentTimeMillis() - lastSendTime));
        if (sending) {
            synchronized (sendQueue) {
                // Written under the same lock before queuing code 3, so a caller woken by it reads
                // this error through getResult.
                lastError = new StatusResult(i, s);
                ResponseRecord record = new ResponseRecord(3, null);
                sendQueue.add(record);
            }
        } else {
            synchronized (receiveQueue) {
                lastError = new StatusResult(i, s);
                ResponseRecord record = new ResponseRecord(3, null);
                receiveQueue.add(record);
            }
        }

    }

}
