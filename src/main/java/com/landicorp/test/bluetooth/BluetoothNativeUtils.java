/*
 * Wraps a BluetoothCommManager and a BluetoothManager2 so that each call is logged, and open calls
 * are also timed, before the result is passed back unchanged. Byte-array exchanges are converted
 * to List<Byte> through ResponseUtils and then take the list path. Adapter and bond changes run
 * between startScan and stopScan on the same BluetoothManager2. searchBluetooth turns the
 * listener-based device search into a blocking call. It does this through the fields deviceFound,
 * searchMac and searchCondition, which the inner DeviceSearchCallback writes.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.landicorp.bluetooth.BluetoothManager2;
import com.landicorp.bluetooth.comm.api.BluetoothCommManager;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.test.response.ResponseUtils;

import java.util.List;

public class BluetoothNativeUtils {
    private static final String LOG_TAG = "landi_tag_mpaylib_BluetoothNativeUtils";
    BluetoothCommManager commManager;
    Context context;
    BluetoothManager2 bluetoothSwitch;
    /**
     * Set only around the three open calls and shared by them, so each open overwrites the last
     * pair; the logged cost is endTime minus startTime in milliseconds, e.g. 1200 and 1450 give
     * 250.
     */
    long startTime, endTime;

    public BluetoothNativeUtils(Context context) {
        this.context = context;
        // The stored context is not used by the search methods, which take their own Context
        // argument instead.
        commManager = BluetoothCommManager.getInstance(context);
        bluetoothSwitch = new BluetoothManager2(context);

    }

    public String getLibVersion() {
        Log.i(LOG_TAG, "getLibVersion()...");
        String ret = BluetoothCommManager.getVersion();
        Log.i(LOG_TAG, "getLibVersion() = " + ret);
        return ret;
    }

    public int openDeviceWithCallback(String addr, CommunicationCallBack callBack) {
        Log.i(LOG_TAG, "openDevice(" + addr + ",callback)...");
        startTime = System.currentTimeMillis();
        int ret = commManager.openDevice(addr, callBack);
        endTime = System.currentTimeMillis();
        Log.i(LOG_TAG, "openDevice(" + addr + ",callback) end.ret:" + ret + " ; coast time:" + (endTime - startTime));
        return ret;
    }

    public int openDevice(String addr) {
        Log.i(LOG_TAG, "openDevice(" + addr + ")...");
        startTime = System.currentTimeMillis();
        int ret = commManager.openDevice(addr);
        endTime = System.currentTimeMillis();
        Log.i(LOG_TAG, "openDevice(" + addr + "" + ret + " ; coast time:" + (endTime - startTime));
        return ret;
    }

    public int openDeviceWithSetpin(String flag, String addr, CommunicationCallBack callBack) {
        Log.i(LOG_TAG, "openDeviceWithSetpin(" + flag + "," + addr + ",callback)...");
        startTime = System.currentTimeMillis();
        int ret = commManager.openDeviceWithSetpin(flag, addr, callBack);
        endTime = System.currentTimeMillis();
        Log.i(LOG_TAG, "openDeviceWithSetpin(" + flag + "," + addr + ",callback) end.ret:" + ret + " ; coast time:" + (endTime - startTime));
        return ret;
    }

    public int cancelExchange() {
        Log.i(LOG_TAG, "cancelExchange()...");
        int ret = commManager.cancelExchange();
        Log.i(LOG_TAG, "cancelExchange() end.ret:" + ret);
        return ret;
    }

    public void closeResource() {
        Log.i(LOG_TAG, "closeResource()...");
        commManager.closeResource();
        Log.i(LOG_TAG, "closeResource() end");
    }

    public void closeDevice() {
        Log.i(LOG_TAG, "closeDevice()...");
        commManager.closeDevice();
        Log.i(LOG_TAG, "closeDevice() end");
    }

    public int exchangeDataWithCallback(List<Byte> list, long timeout, CommunicationCallBack callBack) {
        Log.i(LOG_TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + ",callback)...");
        int ret = commManager.exchangeData(list, timeout, callBack);
        Log.i(LOG_TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + ",callback) end.ret:" + ret);
        return ret;
    }

    public int exchangeData(List<Byte> list, long timeout) {
        Log.i(LOG_TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + ")...");
        int ret = commManager.exchangeData(list, timeout);
        Log.i(LOG_TAG, "exchangeData(cmd length:" + list.size() + " ," + timeout + "" + ret);
        return ret;
    }

    /**
     * A null data array throws NullPointerException inside ResponseUtils.toByteList before any
     * exchange starts; otherwise the result and logging are those of exchangeDataWithCallback.
     */
    public int exchangeBytesWithCallback(byte[] data, long timeout, CommunicationCallBack callback) {
        List<Byte> list = ResponseUtils.toByteList(data);
        return exchangeDataWithCallback(list, timeout, callback);
    }

    public int exchangeBytes(byte[] data, long timeout) {
        List<Byte> list = ResponseUtils.toByteList(data);
        return exchangeData(list, timeout);
    }

    public int getRfCommMethodNum() {
        Log.i(LOG_TAG, "getRfCommMethodNum()...");
        short com_m = BluetoothCommManager.getRfCommMethod();
        Log.i(LOG_TAG, "getRfCommMethodNum() end.ret:" + com_m);
        // The short from getRfCommMethod is widened to int, so a negative value keeps its sign.
        return com_m;
    }

    private int getRfCommState() {
        int state = BluetoothCommManager.getNeedPair();
        return state;
    }

    public boolean switchBluetooth(boolean toOpen, boolean otherDevice) {
        // Scanning is started before and stopped after the adapter change in both branches; toOpen
        // is passed straight to setEnabled, so the branches differ only in that flag.
        bluetoothSwitch.startScan();
        if (toOpen) {
            boolean isSuccess = bluetoothSwitch.setEnabled(true, otherDevice);
            bluetoothSwitch.stopScan();
            return isSuccess;
        } else {
            boolean isSuccess = bluetoothSwitch.setEnabled(false, otherDevice);
            bluetoothSwitch.stopScan();
            return isSuccess;
        }
    }

    /**
     * Only returns isBonded for the given address; nothing is opened or paired here.
     */
    public boolean connectDevice(String mac) {
        boolean isSuccess = bluetoothSwitch.isBonded(mac);
        return isSuccess;
    }

    /**
     * Both paths call bondDevice with toOpen as its flag inside a startScan/stopScan pair;
     * connectBluetoothDevice below has the same shape but calls unbondDevice.
     */
    public boolean switchBluetoothDevice(String mac, boolean toOpen) {
        bluetoothSwitch.startScan();
        if (toOpen) {
            boolean isSuccess = bluetoothSwitch.bondDevice(mac, true);
            bluetoothSwitch.stopScan();
            return isSuccess;
        } else {
            boolean isSuccess = bluetoothSwitch.bondDevice(mac, false);
            bluetoothSwitch.stopScan();
            return isSuccess;
        }
    }

    public boolean connectBluetoothDevice(String mac, boolean toOpen) {
        bluetoothSwitch.startScan();
        if (toOpen) {
            boolean isSuccess = bluetoothSwitch.unbondDevice(mac, true);
            bluetoothSwitch.stopScan();
            return isSuccess;
        } else {
            boolean isSuccess = bluetoothSwitch.unbondDevice(mac, false);
            bluetoothSwitch.stopScan();
            return isSuccess;
        }
    }

    public boolean isBluetoothEnable() {
        boolean ret = bluetoothSwitch.isEnabled();
        Log.i(LOG_TAG, "isBluetoothEnable:" + ret);
        return ret;
    }

    /**
     * Fixes enablePair and enableIgnoreName to true, where searchDevicesWithOptions lets the
     * caller choose them; a return of 0 is what searchBluetooth treats as a started search.
     */
    public int searchDevices(CommunicationManagerBase.DeviceSearchListener callBack, long timeout, Context context) {
        return CommunicationManagerBase.searchDevices(callBack, true, true, timeout, context);
    }

    public int searchDevicesWithOptions(CommunicationManagerBase.DeviceSearchListener callBack, boolean enablePair, boolean enableIgnoreName, long timeout, Context context) {
        return CommunicationManagerBase.searchDevices(callBack, enablePair, enableIgnoreName, timeout, context);
    }

    /**
     * State shared between searchBluetooth and DeviceSearchCallback: searchMac is the target
     * address, deviceFound the outcome, and searchCondition the gate the caller blocks on until a
     * callback opens it.
     */
    boolean deviceFound = false;
    ConditionVariable searchCondition = new ConditionVariable();
    String searchMac = "";

    /**
     * Opens the gate at the first exact, case-sensitive identifier match, or at discovery end when
     * nothing matched; once deviceFound is true the completion callback leaves the gate alone
     * because it is already open.
     */
    class DeviceSearchCallback implements CommunicationManagerBase.DeviceSearchListener {
        @Override
        public void discoverOneDevice(DeviceInfo deviceInfo) {
            Log.i(LOG_TAG, "discoverOneDevice name:" + deviceInfo.getName() + " mac:" + deviceInfo.getIdentifier());
            if (deviceInfo.getIdentifier().equals(searchMac)){
                deviceFound = true;
                searchCondition.open();
            }
        }

        @Override
        public void discoverComplete() {
            Log.i(LOG_TAG, "discoverComplete");
            if (!deviceFound){
                searchCondition.open();
            }
        }
    }
    /**
     * Resets the shared state and closes the gate before starting, so an open left from an earlier
     * call cannot release the wait at once. If searchDevices returns nonzero there is no wait and
     * the result is false. Example: timeout 10000 blocks at most 13000 ms, and a match at 4000 ms
     * returns true at that moment.
     */
    public boolean searchBluetooth(Context context, long timeout, String mac) {
        searchMac = mac;
        deviceFound = false;
        searchCondition.close();
        int ret = searchDevices(new DeviceSearchCallback(), timeout, context);
        if (ret == 0){
            // wait for the device to be found or the search to end, with 3 s of slack
            searchCondition.block(timeout + 3000);
            // Closed again after waking, whether a callback opened it or the wait timed out, so
            // the gate starts closed for the next search.
            searchCondition.close();
        }
        Log.i(LOG_TAG, "searchBluetooth(" + timeout + " , " + mac + " ) = " + deviceFound);
        return deviceFound;
    }
}
