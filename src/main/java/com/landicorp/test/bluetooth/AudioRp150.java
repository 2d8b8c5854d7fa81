/*
 * Fits the AudioRp150Utils wrapper to the ReaderManager interface and turns the library's
 * callbacks into blocking calls that return codes. send starts an exchange, then waits on a send
 * queue for onSendOK, onTimeout or onError; setTimeout waits on a receive queue filled by
 * onReceive, onProgress, onTimeout or onError. The sending flag decides which queue timeout and
 * error events go to, and mapResult turns each queued record into a return code. One shared
 * instance and a static deviceMode choose between registering the callback at open time (mode 1)
 * and passing it on each exchange (other modes).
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

public class AudioRp150 extends ReaderManager implements CommunicationCallBack {
  /**
   * Static, so all callers share one value; the constructor, getInstance and setMode write it, and
   * the open and exchange methods read it at call time.
   */
  static int deviceMode;
  /**
   * Created by the first getInstance call; later calls return the same object, which keeps the
   * Context it was first given.
   */
  private static AudioRp150 instance = null;
  private static final String TAG = "landi_tag_mpaylib_AudioRp150";
  Context context;
  AudioRp150Utils utils;
  long exchangeStartTime;

  private AudioRp150(Context context, int deviceMode) {
    this.context = context;
    Log.i(TAG, "AudioRp150 构造函数");
    utils = new AudioRp150Utils(context);
    this.deviceMode = deviceMode;
  }

  /**
   * On later calls only deviceMode changes; for example, getInstance(ctx, 2) after
   * getInstance(ctx, 1) switches the shared instance to mode 2.
   */
  public static AudioRp150 getInstance(Context context, int deviceMode) {
    if (instance == null) {
      instance = new AudioRp150(context, deviceMode);
    } else {
      setMode(deviceMode);
    }
    return instance;
  }

  public static void setMode(int deviceMode) {
    AudioRp150.deviceMode = deviceMode;
  }

  /**
   * Holds the last payload from onProgress or onReceive; send resets it to null before each
   * exchange.
   */
  private byte[] responseData = null;
  /**
   * Set by onError and reset to null by send; getResult returns it so a caller who got result 3
   * can read the library's code and text.
   */
  private StatusResult error = null;

  @Override
  public StatusResult getResult() {
    return error;
  }

  @Override
  public byte[] getResponse() {
    return responseData;
  }

  /**
   * In mode 1 the device opens with this object registered as the callback, so exchanges then pass
   * none; any other mode opens without a callback and instead passes this object on each exchange
   * (see exchangeDataByMode).
   */
  @Override
  public int getProperty(String address) {
    int ret = 0;
    if (deviceMode == 1) {
      ret = instance.openDeviceWithCallback(address);
    } else {
      ret = utils.openDevice(address);
    }
    return ret;
  }

  @Override
  public int setProperty(String address, Object obj) {
    // The cast throws ClassCastException if obj is not a CommParameter.
    return openDeviceWithParameter(address, (CommParameter) obj);
  }

    @Override
    public int setStringParameter(String s, String s1) {

        return 0;
    }

    /**
     * Mode 1 opens in MODE_DUPLEX with this object as the callback; other modes pass only the
     * parameter.
     */
    public int openDeviceWithParameter(String address, CommParameter param) {
    int ret = 0;
    if (deviceMode == 1) {
      ret = instance.openDeviceWithParameterMode(address, param, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);
    } else {
      ret = utils.openDeviceWithParameter(address, param);
    }
    return ret;
  }

  private int openDeviceWithParameterMode(
      String address, CommParameter param, CommunicationManagerBase.CommunicationMode mode) {
    return utils.openDeviceWithParamCallbackMode(address, param, this, mode);
  }

  private int openDeviceWithCallback(String address) {
    return utils.openDeviceWithCallback(address, this);
  }

  @Override
  public int getStatus() {
    return utils.cancelExchange();
  }

  @Override
  public void closeDevice() {
    utils.closeDevice();
  }

  public void releaseResource() {
    utils.closeResource();
  }

  @Override
  public void closeResource() {
    utils.closeResource();
  }

  @Override
  public void cancelExchange() {
    utils.stopCalibrate();
  }

  @Override
  public int exchangeData(List<Byte> cmdLst, long timeoutMs) {
    // Blocks only until the send is acknowledged or fails; the reply must then be collected with
    // setTimeout.
    return send(cmdLst, timeoutMs, deviceMode);
  }

  private boolean calibrate(String address, CalibrateParamCallback callback) {
    return utils.calibrate(address, callback);
  }

  @Override
  public boolean switchBluetooth(boolean on, boolean sync) {
    return false;
  }

    @Override
    public boolean connectDevice(String s) {


        return false;
    }

    @Override
    public boolean switchBluetoothDevice(String s, boolean b) {


        return false;
    }

    @Override
    public boolean connectBluetoothDevice(String s, boolean b) {

        return false;
    }

    @Override
  public boolean isBluetoothEnable() {
    return false;
  }

  @Override
  public boolean searchBluetooth(Context arg0, long arg1, String arg2) {
    return false;
  }

  @Override
  public int exchangeDataWithCallback(List<Byte> data, long timeoutMs) {
    // Goes straight to the wrapper, without clearing the queues or waiting for an event, and
    // returns the library's own code.
    return utils.exchangeData(data, timeoutMs);
  }

  @Override
  public int setParameters(String arg0, Object arg1, Object arg2, Object arg3) {
    // Each cast throws ClassCastException on a wrong type; the caller's callback replaces this
    // object, so these queues receive its events only if the caller passes this object.
    CommParameter param = (CommParameter) arg1;
    CommunicationCallBack callback = (CommunicationCallBack) arg2;
    CommunicationManagerBase.CommunicationMode mode = (CommunicationManagerBase.CommunicationMode) arg3;
    return utils.openDeviceWithParamCallbackMode(arg0, param, callback, mode);
  }

  @Override
  public int getRfCommMethodCount() {
    return 0;
  }

  @Override
  public int getDeviceType() {
    return 0;
  }

  // mode 1 exchanges without a callback, any other mode reports back to this object
  private int exchangeDataByMode(List<Byte> cmdLst, long timeoutMs, int deviceMode) {
    return deviceMode == 1
        ? utils.exchangeData(cmdLst, timeoutMs)
        : utils.exchangeDataWithCallback(cmdLst, timeoutMs, this);
  }

  /**
   * Holds send-side events: onSendOK queues -15, a timeout 2 and an error 3. Every add and poll
   * locks on the deque itself.
   */
  private final ArrayDeque<ResponseRecord> sendQueue = new ArrayDeque<ResponseRecord>();
  /**
   * Holds receive-side events: onReceive queues -16, onProgress 4, a timeout 2 and an error 3.
   */
  private final ArrayDeque<ResponseRecord> receiveQueue = new ArrayDeque<ResponseRecord>();
  /**
   * True only while send runs; onTimeout and onError use it to pick a queue, so events that arrive
   * after send returns go to the receive queue.
   */
  boolean sending = false;

  /**
   * Checks the queue, then sleeps 5 ms, until a record appears or timeoutMs plus 3000 ms have
   * passed. For example, timeoutMs 2000 gives up after about 5000 ms and returns null. A record
   * already queued is returned at once.
   */
  private ResponseRecord pollSendEvent(long timeoutMs) {
    long start = System.currentTimeMillis();
    while (true) {
      synchronized (this.sendQueue) {
        ResponseRecord result = this.sendQueue.poll();
        if (result != null) {
          return result;
        }
      }
      SleepUtil.sleep(5);
      if (System.currentTimeMillis() - start >= timeoutMs + 3000) {
        return null;
      }
    }
  }

  /**
   * The same loop as pollSendEvent, over the receive queue and with the same timeoutMs + 3000 ms
   * limit.
   */
  private ResponseRecord pollReceiveEvent(long timeoutMs) {
    long start = System.currentTimeMillis();
    while (true) {
      synchronized (this.receiveQueue) {
        ResponseRecord result = this.receiveQueue.poll();
        if (result != null) {
          return result;
        }
      }
      SleepUtil.sleep(5);
      if (System.currentTimeMillis() - start >= timeoutMs + 3000) {
        return null;
      }
    }
  }

  /**
   * A null record gives 5, the expected success code gives 0, and any other record returns its own
   * code. For example, waiting for -16 but getting an onProgress record returns 4, and an onError
   * record returns 3.
   */
  private int mapResult(ResponseRecord responseRecord, int successCode) {
    int result;
    if (responseRecord == null) {
      // no event arrived before the deadline
      result = 5;
    } else if (responseRecord.code == successCode) {
      result = 0;
    } else {
      result = responseRecord.code;
    }
    return result;
  }

  public int send(List<Byte> cmdLst, long timeoutMs, int deviceMode) {
    Log.i(TAG, "send...");
    this.sending = true;
    long start = exchangeStartTime = System.currentTimeMillis();
    // Clearing before the exchange starts drops stale events from an earlier exchange; any event
    // queued by a callback during exchangeDataByMode is kept.
    sendQueue.clear();
    receiveQueue.clear();
    responseData = null;
    error = null;
    // A nonzero code from starting the exchange is returned at once, with no wait.
    int ret = exchangeDataByMode(cmdLst, timeoutMs, deviceMode);
    if (ret == 0) {
      long blockStart = System.currentTimeMillis();
      ResponseRecord responseRecord = pollSendEvent(timeoutMs);
      // onSendOK queues -15, so an acknowledged send returns 0.
      ret = mapResult(responseRecord, -15);
      long end = System.currentTimeMillis();
      Log.i(
          TAG, "send ret:" + ret + ";send cost time:" + (end - start) + " ;block time:" + (end - blockStart));
    }
    this.sending = false;
    return ret;
  }

  @Override
  public int exchangeBytes(byte[] cmd, long timeoutMs) {
    return send(ResponseUtils.toByteList(cmd), timeoutMs, deviceMode);
  }

  /**
   * Waits up to timeoutMs + 3000 ms for the next receive-side event and maps it; 0 means onReceive
   * delivered data, which getResponse now returns.
   */
  @Override
  public int setTimeout(long timeoutMs) {
    Log.i(TAG, "receive...");
    ResponseRecord responseRecord = pollReceiveEvent(timeoutMs);
    int ret = mapResult(responseRecord, -16);
    Log.i(TAG, "receive ret:" + ret);
    return ret;
  }

  @Override
  public int getVersionCode() {
    return BluetoothManager.getRfCommMethodNum();
  }

  @Override
  public boolean setOption(String option, Object value) {
    // option is passed as the calibration address; a value that is not a CalibrateParamCallback
    // throws ClassCastException.
    return calibrate(option, (CalibrateParamCallback) value);
  }

  public void onSendOK() {
    Log.i(TAG, "onSendOK");
    synchronized (sendQueue) {
      sendQueue.add(new ResponseRecord(-15, null));
    }
  }

  /**
   * Stores the partial data as the current response and queues code 4, so a waiting setTimeout
   * returns 4 rather than 0.
   */
  public void onProgress(byte[] data) {
    Log.i(TAG, "onProgress:" + HexConverter.bytesToHexString(data));
    synchronized (receiveQueue) {
      responseData = data;
      receiveQueue.add(new ResponseRecord(4, data));
    }
  }

  /**
   * data.length is read for the log, so a null array throws before anything is queued.
   */
  public void onReceive(byte[] data) {
    Log.i(TAG, "exchange~onReceive cost time:" + (System.currentTimeMillis() - exchangeStartTime));
    Log.i(
        TAG,
        "onReceive length:" + data.length + " ;data:" + HexConverter.bytesToHexString(data));
    synchronized (receiveQueue) {
      responseData = data;
      receiveQueue.add(new ResponseRecord(-16, data));
    }
  }

  /**
   * Routed by sending: during send it ends the send wait with 2; otherwise it becomes the next
   * receive result.
   */
  public void onTimeout() {
    Log.i(TAG, "onTimeout");
    if (sending) {
      synchronized (sendQueue) {
        Log.i(
            TAG, "send:exchange~onTimeout cost time:" + (System.currentTimeMillis() - exchangeStartTime));
        sendQueue.add(new ResponseRecord(2, null));
      }
    } else {
      synchronized (receiveQueue) {
        Log.i(
            TAG, "receive:exchange~onTimeout cost time:" + (System.currentTimeMillis() - exchangeStartTime));
        receiveQueue.add(new ResponseRecord(2, null));
      }
    }
  }

  /**
   * error is set inside the same lock before 3 is queued, so getResult holds the code and tips
   * once a poller has taken that record.
   */
  public void onError(int code, String tips) {
    Log.i(TAG, "onError.i = " + code + " ; s = " + tips);
    if (sending) {
      synchronized (sendQueue) {
        this.error = new StatusResult(code, tips);
        sendQueue.add(new ResponseRecord(3, null));
      }
    } else {
      synchronized (receiveQueue) {
        this.error = new StatusResult(code, tips);
        receiveQueue.add(new ResponseRecord(3, null));
      }
    }
  }
}
