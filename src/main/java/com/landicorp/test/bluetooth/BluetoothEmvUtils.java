/*
 * Wraps a Bluetooth library's manager and a separate adapter helper in plain methods, logging each
 * call and its result and timing device opens. Enabling Bluetooth, bonding and unbonding are each
 * done between startScan and stopScan on the adapter helper. searchBluetooth turns the
 * asynchronous search into a blocking yes or no. A ConditionVariable is closed before the search
 * and opened by the inner DiscoveryListener when the target address appears or the search ends.
 * The caller blocks on it for at most the timeout plus 3000 ms.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.bluetooth.BluetoothManager2;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DeviceInfo;
import com.landicorp.test.response.ResponseUtils;

import java.util.List;

public class BluetoothEmvUtils {

    Context context;
    final private static String TAG="landi_tag_mpaylib_BluetoothEmvUtils";
    BluetoothManager manager;
    BluetoothManager2 adapter;
    public BluetoothEmvUtils( Context context){
        this.context=context;
        manager= BluetoothManager.getInstance(context);
        adapter=new BluetoothManager2(context);
    }

    public String getLibVersion(){
        Log.i(TAG,"getLibVersion()...");
        String result= BluetoothManager.getLibVersion();
        Log.i(TAG,"getLibVersion() = "+result);
        return result;
    }

    /**
     * The callback receives the send, progress, receive, timeout and error events for this device;
     * the elapsed time is logged from the shared startTime and endTime fields.
     */
    public int openDevice(String mac, CommunicationCallBack callback){
        Log.i(TAG,"openDevice("+mac+",callback)...");
        startTime=System.currentTimeMillis();
        int result= manager.openDevice(mac, callback);
        endTime=System.currentTimeMillis();
        Log.i(TAG,"openDevice("+mac+",callback) end.ret:"+result+" ; coast time:"+(endTime-startTime));
        return result;
    }

    /**
     * Opens with no callback, so events reach only a callback given later to the callback form of
     * exchangeData.
     */
    public int openDevice(String mac){
        Log.i(TAG,"openDevice("+mac+")...");
        startTime=System.currentTimeMillis();
        int result= manager.openDevice(mac);
        endTime=System.currentTimeMillis();
        Log.i(TAG,"openDevice("+mac+") end.ret:"+result+" ; coast time:"+(endTime-startTime));
        return result;
    }

    /**
     * The pin goes to the library's openDeviceWithSetpin and is also written to the log line.
     */
    public int openDeviceWithPin(String mac , String pin, CommunicationCallBack callback){
        Log.i(TAG,"openDeviceWithSetpin("+mac+","+pin+",callback)...");
        startTime=System.currentTimeMillis();
        int result= manager.openDeviceWithSetpin(mac, pin, callback);
        endTime=System.currentTimeMillis();
        Log.i(TAG,"openDeviceWithSetpin("+mac+","+pin+",callback) end.ret:"+result+" ; coast time:"+(endTime-startTime));
        return result;
    }
    public int cancelExchange(){
        Log.i(TAG,"cancelExchange()...");
        int result= manager.cancelExchange();
        Log.i(TAG,"cancelExchange() end.ret:"+result);
        return result;
    }
    public void closeResource(){
        Log.i(TAG,"closeResource()...");
        manager.closeResource();
        Log.i(TAG,"closeResource() end");
    }
    public void closeDevice(){
        Log.i(TAG,"closeDevice()...");
        manager.closeDevice();
        Log.i(TAG,"closeDevice() end");
    }

    /**
     * Both list overloads read sendData.size() for logging, so sendData must not be null.
     */
    public int exchangeData(List<Byte> sendData, long timeout, CommunicationCallBack callBack){
        Log.i(TAG,"exchangeData(cmd length:"+sendData.size()+" ,"+timeout+",callback)...");
        int result= manager.exchangeData(sendData, timeout, callBack);
        Log.i(TAG,"exchangeData(cmd length:"+sendData.size()+" ,"+timeout+",callback) end.ret:"+result);
        return result;
    }

    public int exchangeData(List<Byte> sendData, long timeout){
        Log.i(TAG,"exchangeData(cmd length:"+sendData.size()+" ,"+timeout+")...");
        int result= manager.exchangeData(sendData, timeout);
        Log.i(TAG,"exchangeData(cmd length:"+sendData.size()+" ,"+timeout+") end.ret:"+result);
        return result;
    }

    /**
     * The byte-array overloads convert with ResponseUtils.toByteList and reuse the list versions,
     * keeping logging and the library call in one place.
     */
    public int exchangeData(byte[]  sendData,long timeout,CommunicationCallBack callBack){
        return exchangeData(ResponseUtils.toByteList(sendData),timeout,callBack);
    }

    public int exchangeData(byte[]  sendData,long timeout){
        return exchangeData(ResponseUtils.toByteList(sendData),timeout);
    }

    public int getRfCommMethodNum(){
        Log.i(TAG,"getRfCommMethodNum()...");
        int result=BluetoothManager.getRfCommMethodNum();
        Log.i(TAG,"getRfCommMethodNum() end.ret:"+result);
        return result;
    }

    /**
     * sync is passed straight to setEnabled; scanning is started before and stopped after the
     * change.
     */
    public boolean setAdapterOptions(boolean enable,boolean syn){
        adapter.startScan();
        boolean result=adapter.setEnabled(enable,syn);
        adapter.stopScan();
        return result;
    }

    public boolean checkDevice (String mac){
        boolean result=adapter.isBonded(mac);
        return result;
    }

    /**
     * Bonds with the given flag between startScan and stopScan and returns bondDevice's result.
     */
    public boolean setDeviceOption (String mac,boolean enable){
        adapter.startScan();
        boolean result=adapter.bondDevice(mac,enable);
        adapter.stopScan();
        return result;
    }

    /**
     * Calls unbondDevice with the given flag, bracketed by the same startScan and stopScan pair.
     */
    public boolean checkDeviceOption (String mac,boolean enable){
        adapter.startScan();
        boolean result=adapter.unbondDevice(mac,enable);
        adapter.stopScan();
        return result;
    }

    public boolean isBluetoothEnabled(){
        boolean result = adapter.isEnabled();
        Log.i(TAG,"isBluetoothEnable:"+ result);
        return result;
    }

    /**
     * Searches for both classic and BLE devices by passing true for both flags.
     */
    public int searchDevices(CommunicationManagerBase.DeviceSearchListener listener,long timeout,Context context){
        return CommunicationManagerBase.searchDevices(listener,true,true,timeout,context);
    }

    public int searchDevices(CommunicationManagerBase.DeviceSearchListener listener, boolean searchClassicDevice, boolean searchBleDevice,long timeout,Context context){
        return CommunicationManagerBase.searchDevices(listener,searchClassicDevice,searchBleDevice,timeout,context);
    }


    /**
     * State for the search that is in progress: the address to match, the gate the caller blocks
     * on, and whether the target was seen. Overlapping searches share these fields.
     */
    String targetAddress="";
    ConditionVariable discoveryDone=new ConditionVariable();
    boolean found=false;
    /**
     * If the search fails to start (non-zero result) it returns false at once without waiting.
     * With a timeout of 5000 the caller waits at most 8000 ms, and found stays false if the target
     * was never reported.
     */
    public boolean searchBluetooth(Context context, long timeout, String targetAddress){
        this.targetAddress=targetAddress;
        found=false;
        discoveryDone.close();
        int result= searchDevices(new DiscoveryListener(),timeout,context);
        if(result==0) {
            // wait until the target is found or the search completes
            discoveryDone.block(timeout + 3000);
            // Closed again after waking so the gate starts shut for the next call, even though
            // this call's listener opened it.
            discoveryDone.close();
        }
        Log.i(TAG,"searchBluetooth(" + timeout + " , " + targetAddress + " ) = " + found);
        return found;
    }

    long startTime;
    long endTime;

    class DiscoveryListener implements CommunicationManagerBase.DeviceSearchListener {

        @Override
        public void discoverOneDevice(DeviceInfo deviceInfo){
            Log.i(TAG,"discoverOneDevice name:"+deviceInfo.getName()+" mac:"+deviceInfo.getIdentifier());
            // Exact string equality, so the identifier must match the given address in case and
            // format.
            if(deviceInfo.getIdentifier().equals(targetAddress)){
                found=true;
                discoveryDone.open();
            }

        }

        @Override
        public void discoverComplete(){

            Log.i(TAG,"discoverComplete");
            // Opening only when nothing was found leaves an earlier match as the cause of the
            // wake-up; either way a waiting caller is released once discovery completes.
            if(!found) discoveryDone.open();
        }
    }
}
