/*
 * Wraps the AudioJackManager obtained in the constructor, logging each call's arguments before the
 * call and its result after. This wrapper uses the library's AudioJackManager from the rp150x.comm
 * package together with the emv.comm callback and parameter types, and AudioRp150 routes every
 * device call through it. Each method returns the manager's code or value unchanged. Callers open
 * by address in one of several forms, exchange data, then close the device and release resources.
 * Byte-array exchanges become Byte lists so they share the logged list path.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.rp150x.comm.api.AudioJackManager;
import com.landicorp.test.response.ResponseUtils;

import java.util.List;

public class AudioRp150Utils {
  private static final String TAG = "landi_tag_mpaylib_AudioRp150Utils";
  /**
   * Assigned once in the constructor; every instance method goes through this one reference, which
   * is package-private.
   */
  AudioJackManager manager;

  public AudioRp150Utils(Context context) {
    manager = AudioJackManager.getInstance(context);
  }

  public void closeDevice() {
    Log.i(TAG, "closeDevice...");
    manager.closeDevice();
    Log.i(TAG, "closeDevice end");
  }

  /**
   * Returns the library's status code untouched; this class never interprets it.
   */
  public int openDevice(String address) {
    Log.i(TAG, "openDevice(" + address + ")...");
    int ret = manager.openDevice(address);
    Log.i(TAG, "openDevice(" + address + ") end.ret:" + ret);
    return ret;
  }

  public int openDeviceWithCallback(String address, CommunicationCallBack callback) {
    Log.i(TAG, "openDevice(" + address + ",callback)...");
    int ret = manager.openDevice(address, callback);
    Log.i(TAG, "openDevice(" + address + ",callback) end.ret:" + ret);
    return ret;
  }

  /**
   * The fullest open form, which AudioRp150 uses both for its mode-1 open and for setParameters; a
   * null param or mode shows as "null" in the log and is passed on as is.
   */
  public int openDeviceWithParamCallbackMode(
      String address,
      CommParameter param,
      CommunicationCallBack callback,
      CommunicationManagerBase.CommunicationMode mode) {
    Log.i(TAG, "openDevice(" + address + ",param,callback," + mode + ")...");
    int ret = manager.openDevice(address, param, callback, mode);
    Log.i(TAG, "openDevice(" + address + ",param,callback," + mode + ") end.ret:" + ret);
    return ret;
  }

  public int openDeviceWithCallbackMode(
      String address, CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode mode) {
    Log.i(TAG, "openDevice(" + address + ",callback," + mode + ")...");
    int ret = manager.openDevice(address, callback, mode);
    Log.i(TAG, "openDevice(" + address + ",callback" + mode + ") end.ret:" + ret);
    return ret;
  }

  public int openDeviceWithParameter(String address, CommParameter commParameter) {
    Log.i(TAG, "openDevice(" + address + ",commParameter)...");
    int ret = manager.openDevice(address, commParameter);
    Log.i(TAG, "openDevice(" + address + ",commParameter) end.ret:" + ret);
    return ret;
  }

  public int openDeviceWithPinCallbackMode(
      String address, String pin, CommunicationCallBack callback, CommunicationManagerBase.CommunicationMode mode) {
    // the pin is not written to the log
    Log.i(TAG, "openDeviceWithSetpin(" + address + ", ****,callback," + mode + ")...");
    int ret = manager.openDeviceWithSetpin(address, pin, callback, mode);
    Log.i(TAG, "openDevice(" + address + ", ****,callback," + mode + ") end.ret:" + ret);
    return ret;
  }

  public int openDeviceWithPinCallback(
      String address, String pin, CommunicationCallBack callback) {
    // the pin is not written to the log
    Log.i(TAG, "openDeviceWithSetpin(" + address + ", ****,callback)...");
    int ret = manager.openDeviceWithSetpin(address, pin, callback);
    Log.i(TAG, "openDevice(" + address + ", ****,callback) end.ret:" + ret);
    return ret;
  }

  /**
   * Calls the static library method, so the manager field plays no part in the result.
   */
  public String getLibVersion() {
    Log.i(TAG, "getLibVersion()...");
    String ret = AudioJackManager.getLibVersion();
    Log.i(TAG, "getLibVersion() = " + ret);
    return ret;
  }

  /**
   * Forwards the cancel and logs its code; calibration is stopped separately through
   * stopCalibrate.
   */
  public int cancelExchange() {
    Log.i(TAG, "cancelExchange()...");
    int ret = manager.cancelExchange();
    Log.i(TAG, "cancelExchange() end.ret:" + ret);
    return ret;
  }

  public void closeResource() {
    Log.i(TAG, "closeResource()...");
    manager.closeResource();
    Log.i(TAG, "closeResource() end");
  }

  /**
   * cmdLst.size() is evaluated for the log first, so a null list throws NullPointerException
   * before the library is called; the callback applies to this exchange.
   */
  public int exchangeDataWithCallback(
      List<Byte> cmdLst, long timeoutMs, CommunicationCallBack callback) {
    Log.i(TAG, "exchangeData(cmd length:" + cmdLst.size() + " ," + timeoutMs + ",callback)...");
    int ret = manager.exchangeData(cmdLst, timeoutMs, callback);
    Log.i(
        TAG, "exchangeData(cmd length:" + cmdLst.size() + " ," + timeoutMs + ",callback) end.ret:" + ret);
    return ret;
  }

  /**
   * The form without a per-exchange callback, used by AudioRp150 in mode 1, where the callback was
   * given at open time.
   */
  public int exchangeData(List<Byte> cmdLst, long timeoutMs) {
    Log.i(TAG, "exchangeData(cmd length:" + cmdLst.size() + " ," + timeoutMs + ")...");
    int ret = manager.exchangeData(cmdLst, timeoutMs);
    Log.i(TAG, "exchangeData(cmd length:" + cmdLst.size() + " ," + timeoutMs + ") end.ret:" + ret);
    return ret;
  }

  /**
   * Converts the array with ResponseUtils.toByteList and delegates, so the list method's logging
   * covers this call.
   */
  public int exchangeBytesWithCallback(
      byte[] data, long timeoutMs, CommunicationCallBack callback) {
    return exchangeDataWithCallback(ResponseUtils.toByteList(data), timeoutMs, callback);
  }

  public int exchangeBytes(byte[] data, long timeoutMs) {
    return exchangeData(ResponseUtils.toByteList(data), timeoutMs);
  }

  /**
   * Not logged; the boolean comes straight from calibrateCommParameter, and calibration results go
   * to the given callback.
   */
  public boolean calibrate(String address, CalibrateParamCallback callback) {
    return manager.calibrateCommParameter(address, callback);
  }

  /**
   * Stops a calibration started through calibrate; AudioRp150's cancelExchange reaches this
   * method.
   */
  public void stopCalibrate() {
    manager.stopCalibrate();
  }
}
