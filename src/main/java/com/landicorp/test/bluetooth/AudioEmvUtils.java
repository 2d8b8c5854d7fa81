package com.landicorp.test.bluetooth;

import android.content.Context;
import android.util.Log;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.CalibrateParamCallback;
import com.landicorp.emv.comm.api.CommParameter;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.test.response.ResponseUtils;

import java.util.List;

//仅仅作为一层桥接的作用,调用AudioJackManager并记录日志
public class AudioEmvUtils{
    /**
     * This class only passes calls through to AudioJackManager and logs the arguments and return
     * value of each call.
     */
    private static final String TAG = "landi_tag_mpaylib_AudioEmvUtils";
    AudioJackManager manager;


    public AudioEmvUtils(Context context) {
        // The manager comes from the library's getInstance, so every AudioEmvUtils made in the
        // process works on whatever object that call returns.
        manager = AudioJackManager.getInstance(context);
    }

    /**
     * 关闭设备
     */
    public void closeDevice(){
        Log.i(TAG, "closeDevice...");
        manager.closeDevice();
        Log.i(TAG, "closeDevice end");
    }

    /**
     * 用指定的Devname打开设备
     *
     * @param devName 设备名称
     * @return 库的返回值
     */
    public int openDevice(String devName){

        Log.i(TAG, "openDevice("+devName+")...");
        int ret = manager.openDevice(devName);
        Log.i(TAG, "openDevice("+devName+") end.ret:"+ret);
        return ret;
    }

    /**
     * 用指定的Devname打开设备,并设置数据回复回调函数
     *
     * @param devName  设备名称
     * @param callBack 接收数据的callback
     * @return 库的返回值
     */
    public int openDeviceWithCallback(String devName, CommunicationCallBack callBack) {
        Log.i(TAG, "openDevice("+devName+",callback)...");
        int ret = manager.openDevice(devName, callBack);
        Log.i(TAG, "openDevice("+devName+",callback) end.ret:"+ret);
        return ret;
    }

    /**
     * 用指定的Devname和通讯参数打开设备
     *
     * @param devName    设备名称
     * @param permission 通讯参数
     * @return 库的返回值
     */
    public int openDeviceWithParameter(String devName, CommParameter permission) {
        Log.i(TAG, "openDevice("+devName+",commParameter)...");
        int ret = manager.openDevice(devName, permission);
        Log.i(TAG, "openDevice("+devName+",commParameter) end.ret:"+ret);
        return ret;
    }

    /**
     * 用指定的Devname和阅读器密码打开设备,并设置数据回复回调函数、指定通讯模式
     *
     * @param devName   设备名称
     * @param callBack  接收数据的callback
     * @param behavior  通讯模式
     * @param pinPermit 阅读器密码
     * @return 库的返回值
     */
    public int openDeviceWithPinCallbackMode(String devName, String pinPermit, CommunicationCallBack callBack, CommunicationManagerBase.CommunicationMode behavior) {
        // The PIN is logged as *** so it does not reach the log output.
        Log.i(TAG, "openDeviceWithSetpin("+devName+", ***,callback,"+behavior+")...");
        int ret = manager.openDeviceWithSetpin(devName, pinPermit, callBack, behavior);
        Log.i(TAG, "openDevice("+devName+", ***,callback,"+behavior+") end.ret:"+ret);
        return ret;
    }

    /**
     * 用指定的Devname和阅读器密码打开设备,并设置数据回复回调函数
     *
     * @param devName    设备名称
     * @param permission 连接密码
     * @param callBack   接收数据的callback
     * @return 库的返回值
     */
    public int openDeviceWithPinCallback(String devName, String permission, CommunicationCallBack callBack) {
        // The permission string is logged as *** for the same reason as the PIN in
        // openDeviceWithPinCallbackMode.
        Log.i(TAG, "openDeviceWithSetpin("+devName+", ***,callback)...");
        int ret = manager.openDeviceWithSetpin(devName, permission, callBack);
        Log.i(TAG, "openDevice("+devName+", ***,callback) end.ret:"+ret);
        return ret;
    }

    /**
     * 用指定的Devname和通讯参数打开设备,并设置数据回复回调函数、指定通讯模式
     *
     * @param devName    设备名称
     * @param permission 通讯参数
     * @param callBack   接收数据的callback
     * @param behavior   通讯模式
     * @return 库的返回值
     */
    public int openDeviceWithParamCallbackMode(String devName, CommParameter permission, CommunicationCallBack callBack, CommunicationManagerBase.CommunicationMode behavior) {
        Log.i(TAG, "openDevice("+devName+",param,callback,"+behavior+")...");
        int ret = manager.openDevice(devName, permission, callBack, behavior);
        Log.i(TAG, "openDevice("+devName+",param,callback,"+behavior+") end.ret:"+ret);
        return ret;
    }

    /**
     * 用指定的Devname打开设备,并设置数据回复回调函数、指定通讯模式
     *
     * @param devName  设备名称
     * @param callBack 接收数据的callback
     * @param behavior 通讯模式
     * @return 库的返回值
     */
    public int openDeviceWithCallbackMode(String devName, CommunicationCallBack callBack, CommunicationManagerBase.CommunicationMode behavior) {
        Log.i(TAG, "openDevice("+devName+",callback,"+behavior+")...");
        int ret = manager.openDevice(devName, callBack, behavior);
        Log.i(TAG, "openDevice("+devName+",callback"+behavior+") end.ret:"+ret);
        return ret;
    }

    /**
     * 获取库的版本号
     *
     * @return 库的版本号
     */
    public String getLibVersion(){
        Log.i(TAG, "getLibVersion()...");
        // This is a static library call and does not use the manager instance.
        String ret = AudioJackManager.getLibVersion();
        Log.i(TAG, "getLibVersion() = "+ret);
        return ret;
    }

    /**
     * 取消数据传输
     *
     * @return 库的返回值
     */
    public int cancelExchange(){
        Log.i(TAG, "cancelExchange()...");
        int ret = manager.cancelExchange();
        Log.i(TAG, "cancelExchange() end.ret:"+ret);
        return ret;
    }

    /**
     * 释放库对象所占有的资源
     */
    public void closeResource(){
        Log.i(TAG, "closeResource()...");
        manager.closeResource();
        Log.i(TAG, "closeResource() end");
    }

    /**
     * 向阅读器发送指令,回复通过callback返回
     *
     * @param dataToSend 要发送给阅读器的数据
     * @param timeOut    超时等待时间
     * @param callBack   接收数据的callback
     * @return 库的返回值
     */
    public int exchangeDataWithCallback(List<Byte> dataToSend, long timeOut, CommunicationCallBack callBack){
        // dataToSend must not be null, because its size() is logged before the library call.
        Log.i(TAG, "exchangeData(cmd length:"+dataToSend.size()+" ,"+timeOut+",callback)...");
        int ret = manager.exchangeData(dataToSend, timeOut, callBack);
        Log.i(TAG, "exchangeData(cmd length:"+dataToSend.size()+" ,"+timeOut+",callback) end.ret:"+ret);
        return ret;
    }


    /**
     * 向阅读器发送指令,并接收阅读器的回复
     *
     * @param dataToSend 要发送的数据
     * @param timeOut    超时时间
     * @return 库的返回值
     */
    public int exchangeData(List<Byte> dataToSend, long timeOut){
        // The size() logging here also requires a non-null list. The call without a callback is
        // the one AudioEmv uses for BLOCK mode.
        Log.i(TAG, "exchangeData(cmd length:"+dataToSend.size()+" ,"+timeOut+")...");
        int ret = manager.exchangeData(dataToSend, timeOut);
        Log.i(TAG, "exchangeData(cmd length:"+dataToSend.size()+" ,"+timeOut+") end.ret:"+ret);
        return ret;
    }


    /**
     * exchangeDataWithCallback方法的byte[]类型支持
     *
     * @param dataToSend 要发送给阅读器的数据
     * @param timeOut    超时等待时间
     * @param callBack   接收数据的callback
     * @return 库的返回值
     */
    public int exchangeBytesWithCallback(byte[] dataToSend, long timeOut, CommunicationCallBack callBack){
        // The array is converted to a List of Byte through ResponseUtils before the callback
        // exchange runs.
        return exchangeDataWithCallback(ResponseUtils.toByteList(dataToSend), timeOut, callBack);
    }


    /**
     * exchangeData方法的byte[]类型支持
     *
     * @param dataToSend 要发送的数据
     * @param timeOut    超时时间
     * @return 库的返回值
     */
    public int exchangeBytes(byte[] dataToSend, long timeOut){
        return exchangeData(ResponseUtils.toByteList(dataToSend), timeOut);
    }

    /**
     * 校准设备与手机的通讯参数
     *
     * @param devName  设备名称
     * @param callBack 校正参数回调函数。
     * @return 库的返回值
     */
    public boolean calibrate(String devName, CalibrateParamCallback callBack){
        // The boolean result comes directly from the library and nothing is logged for this call.
        return manager.calibrateCommParameter(devName, callBack);
    }

    /**
     * 取消校正操作
     */
    public void stopCalibrate(){
        manager.stopCalibrate();
    }

}
