/*
 * Wraps the AudioJackManager obtained in the constructor so that each call is logged before and
 * after, with its arguments and result. Each method forwards to the manager and returns the
 * manager's code or value unchanged. Callers choose the order: open the device by address (with or
 * without a callback, CommParameter, mode or PIN), exchange data, then close the device and
 * release resources. Byte-array exchanges are turned into a Byte list first, so every exchange
 * takes the same logged path.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.util.Log;

import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.AudioJackManager;
import com.landicorp.robert.comm.api.CalibrateParamCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.test.response.ResponseUtils;

import java.util.List;

public class AudioNativeUtils {
  private static final String TAG = "landi_tag_mpaylib_AudioNativeUtils";
  /**
   * Set once in the constructor and used by every instance method; it is package-private, so other
   * classes in this package can reach it directly.
   */
  AudioJackManager manager;

  public AudioNativeUtils(Context context) {
    manager = AudioJackManager.getInstance(context);
  }

  public void closeDevice() {
    Log.i(TAG, "closeDevice...");
    manager.closeDevice();
    Log.i(TAG, "closeDevice end");
  }

  /**
   * Returns the library's status code as is; no code is interpreted here, so callers must check it
   * against the library's own values.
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
   * The most complete open form: the CommParameter, callback and CommunicationMode all go to one
   * openDevice overload; a null param or mode is logged as "null" and passed on.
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
   * Calls the static library method, so the result does not depend on the manager field or on any
   * open device.
   */
  public String getLibVersion() {
    Log.i(TAG, "getLibVersion()...");
    String ret = AudioJackManager.getLibVersion();
    Log.i(TAG, "getLibVersion() = " + ret);
    return ret;
  }

  /**
   * Forwards the cancel and returns the library's code; it does not touch calibration, which
   * stopCalibrate ends separately.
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
   * The list size is read for the log before the library call, so a null cmdLst throws
   * NullPointerException before anything is sent; the callback is handed to the library for this
   * exchange only.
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
   * Same logging and forwarding as the callback form, but no callback is given for this exchange.
   */
  public int exchangeData(List<Byte> cmdLst, long timeoutMs) {
    Log.i(TAG, "exchangeData(cmd length:" + cmdLst.size() + " ," + timeoutMs + ")...");
    int ret = manager.exchangeData(cmdLst, timeoutMs);
    Log.i(TAG, "exchangeData(cmd length:" + cmdLst.size() + " ," + timeoutMs + ") end.ret:" + ret);
    return ret;
  }

  /**
   * Converts the array with ResponseUtils.toByteList and reuses the list overload, so both logging
   * lines apply.
   */
  public int exchangeBytesWithCallback(
      byte[] data, long timeoutMs, CommunicationCallBack callback) {
    return exchangeDataWithCallback(ResponseUtils.toByteList(data), timeoutMs, callback);
  }

  public int exchangeBytes(byte[] data, long timeoutMs) {
    return exchangeData(ResponseUtils.toByteList(data), timeoutMs);
  }

  /**
   * Unlike the open and exchange wrappers, this logs nothing; the boolean comes straight from
   * calibrateCommParameter, and calibration results go to the CalibrateParamCallback.
   */
  public boolean calibrate(String address, CalibrateParamCallback callback) {
    return manager.calibrateCommParameter(address, callback);
  }

  /**
   * Ends a calibration started by calibrate; like calibrate, it is not logged.
   */
  public void stopCalibrate() {
    manager.stopCalibrate();
  }
}
