/*
 * Adapts the ReaderManager interface to an audio-jack card reader through AudioEmvUtils, and turns
 * the library's callbacks into blocking results. sendData dispatches a command and polls sendQueue
 * until onSendOK, onTimeout or onError posts a record. setTimeout then polls receiveQueue for what
 * onReceive, onProgress, onTimeout or onError posted. The sending flag decides which queue a
 * timeout or error joins, and responseData and lastError carry the latest reply and error for
 * getResponse and getResult. The static transportMode picks the open and exchange paths for every
 * caller.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.test.frame.StatusResult;
import com.landicorp.test.response.ResponseRecord;
import com.landicorp.test.response.ResponseUtils;
import com.landicorp.typeconv.HexConverter;
import com.landicorp.util.SleepUtil;

import java.util.ArrayDeque;
import java.util.List;

public class AudioEmv extends ReaderManager implements CommunicationCallBack {
    private static final String logTag = "landi_tag_mpaylib_MpayAudio";
    /**
     * Static, so the value last given to setMode, getInstance or the constructor applies to every
     * later open and send on the single instance.
     */
    static int transportMode;//1为BLOCK，其他为ASYNC

    /**
     * Created by the first getInstance call and never replaced in this class.
     */
    private static AudioEmv instance = null;
    AudioEmvUtils utils;
    Context context;
    //间接获取最新的下发消息的后应答包
    private byte[] responseData = null;
    //间接获取最新的错误状态信息
    private StatusResult lastError = null;


    /**
     * Send-step outcomes: -15 from onSendOK, or 2 and 3 from onTimeout and onError while sending
     * is true. Callbacks add records and waitSendResult polls them under this queue's own lock.
     */
    private final ArrayDeque<ResponseRecord> sendQueue = new ArrayDeque<ResponseRecord>();
    /**
     * Reply outcomes: -16 from onReceive, 4 from onProgress, and 2 or 3 from onTimeout or onError
     * outside a send.
     */
    private final ArrayDeque<ResponseRecord> receiveQueue = new ArrayDeque<ResponseRecord>();
    boolean sending = false;
    /**
     * Start of the latest sendData; used only for the callback timing logs.
     */
    long lastSendTime;


    /**
     * Only the first call uses context; later calls keep the first one and change only the mode.
     * So getInstance(a, 1) then getInstance(b, 2) returns the same object, still bound to a, now
     * in mode 2.
     */
    static public AudioEmv getInstance(Context context, int mode) {
        if (instance == null) {
            AudioEmv.instance = new AudioEmv(context, mode);
        } else {
            AudioEmv.setMode(mode);
        }
        return instance;
    }

    static public void setMode(int mode) {
        transportMode = mode;
    }

    private AudioEmv(Context context, int mode) {
        this.context = context;
        Log.i(logTag, "AudioEmv 构造函数");
        utils = new AudioEmvUtils(context);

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
        // Mode 1 opens with this object registered as callback; other modes open without one and
        // instead hand this object to each exchange in dispatchCommand.
        return transportMode == 1 ? instance.openDeviceWithCallback(name) : utils.openDevice(name);
    }

    @Override
    public int setProperty(String name, Object param) {
        return openDeviceWithParam(name, (CommParameter) param);
    }

    @Override
    public int setStringParameter(String name, String param) {
        return 0;
    }

    @Override
    public void closeDevice() {
        utils.closeResource();
    }

    @Override
    public void closeResource() {
        utils.closeDevice();
    }

    public int openDeviceWithParam(String dev, CommParameter param) {
        // Mode 1 opens in duplex mode with this object as callback; other modes pass only the
        // parameters.
        return transportMode == 1 ? instance.openDeviceWithMode(dev, param, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) : utils.openDeviceWithParameter(dev, param);
    }


    public void releaseResource() {
        utils.closeResource();
    }


    private int openDeviceWithMode(String dev, CommParameter param, CommunicationManagerBase.CommunicationMode mode) {
        return utils.openDeviceWithParamCallbackMode(dev, param, this, mode);
    }


    private int openDeviceWithCallback(String dev) {
        return utils.openDeviceWithCallback(dev, this);
    }

    @Override
    public int getStatus() {
        return utils.cancelExchange();
    }

    @Override
    public int exchangeData(List<Byte> commandList, long timeOut) {
        return sendData(commandList, timeOut, transportMode);
    }

    @Override
    public void cancelExchange() {
        utils.stopCalibrate();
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
        return utils.calibrate(deviceName, callback);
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
        // Goes straight to the library, skipping the queue handshake, so responseData and
        // lastError keep their previous values.
        return utils.exchangeData(bytes, time);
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
        return calibrateCommParameter(name, (CalibrateParamCallback) option2);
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
        // Meant to follow a successful sendData, which cleared receiveQueue; a reply that arrived
        // since then is already queued and returned at once.
        ResponseRecord record = waitReceiveResult(timeOut);
        // Only a record with code -16 from onReceive counts as success; a progress record yields
        // 4, a timeout 2, an error 3, and no record in time 5.
        int ret = checkResult(record, -16);
        Log.i(logTag, "receive ret:" + ret);
        return ret;
    }

    @Override
    public int setParameters(String param, Object param2, Object callback, Object mode) {
        return utils.openDeviceWithParamCallbackMode(param,
                (CommParameter) param2,
                (CommunicationCallBack) callback,
                (CommunicationManagerBase.CommunicationMode) mode);
    }

    private int dispatchCommand(List<Byte> toSend, long timeoutMill, int transMode) {

        // Mode 1 sends without a per-call callback; any other value passes this object so its
        // callback methods fill the queues.
        if (transMode == 1) {
            return utils.exchangeData(toSend, timeoutMill);
        } else {
            return utils.exchangeDataWithCallback(toSend, timeoutMill, this);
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
            // Sleeping outside the lock lets callback threads add records between polls.
            SleepUtil.sleep(5);
            // Allows 3000 ms beyond the caller's timeout: with timeoutMill 2000 the loop gives up
            // after about 5000 ms and returns null.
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
        // Callers pass -15 for the send step and -16 for the reply.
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
        // Set before dispatch so a timeout or error raised during the send reaches sendQueue.
        sending = true;
        long sendStartTime = lastSendTime = System.currentTimeMillis();
        // Drops records left from earlier exchanges so both waits see only this command's
        // outcomes.
        sendQueue.clear();
        receiveQueue.clear();

        responseData = null;
        lastError = null;
        int ret = dispatchCommand(dataToSend, timeout, transMode);

        // A nonzero library return is passed back unchanged and no wait takes place.
        if (ret == 0) {
            long startWaitTime = System.currentTimeMillis();
            ResponseRecord record = waitSendResult(timeout);
            // The first record taken decides: only onSendOK's -15 becomes 0.
            ret = checkResult(record, -15);
            long endTime = System.currentTimeMillis();
            Log.i(logTag, "send ret:" + ret + ";send cost time:" + (endTime - sendStartTime) + " ;block time:" + (endTime - startWaitTime));
        }
        // From here on, timeouts and errors go to receiveQueue for setTimeout.
        sending = false;

        return ret;

    }

    public void onSendOK() {
        Log.i(logTag, "onSendOK");
        synchronized (sendQueue) {
            ResponseRecord record = new ResponseRecord(-15, null);
            sendQueue.add(record);
        }
    }

    public void onProgress(final byte[] rawData) {

        Log.i(logTag, "onProgress:" + HexConverter.bytesToHexString(rawData));
        synchronized (receiveQueue) {
            // Partial data also replaces responseData, so getResponse can return it.
            responseData = rawData;
            ResponseRecord record = new ResponseRecord(4, rawData);
            receiveQueue.add(record);
        }
    }

    public void onReceive(final byte[] rawData) {
        Log.i(logTag, "exchange~onReceive cost time:" + (System.currentTimeMillis() - lastSendTime));
        Log.i(logTag, "onReceive length:" + rawData.length + " ;data:" + HexConverter.bytesToHexString(rawData));

        synchronized (receiveQueue) {
            responseData = rawData;
            // -16 is the code setTimeout accepts as a reply.
            ResponseRecord record = new ResponseRecord(-16, rawData);
            receiveQueue.add(record);

        }

    }

    public void onTimeout() {

        Log.i(logTag, "onTimeout");
        Log.i(logTag, "exchange~onTimeout cost time:" + (System.currentTimeMillis() - lastSendTime));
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

    public void onError(final int i, final String s) {

        Log.i(logTag, "onError.i = " + i + " ; s = " + s);
        Log.i(logTag, "exchange~onError cost time:" + (System.currentTimeMillis() - lastSendTime));
        if (sending) {
            synchronized (sendQueue) {
                // Set inside the lock before the record is queued, so a waiter that takes code 3
                // finds the error in getResult.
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
