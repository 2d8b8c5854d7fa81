// Stand-in for the reader vendor's comm SDK transport base (com.landicorp.robert.comm.api); a link with no device answers NO_DEVICE.
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.util.Log;

import com.landicorp.bluetooth.comm.api.BluetoothCommManager;
import com.landicorp.bluetooth.comm.api.DownloadCallback;
import com.landicorp.robert.comm.adapter.CommParameter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommunicationManagerBase {
    protected static final int NO_DEVICE = -1;
    private static final LogCtrl logCtrl = new LogCtrl();
    private static Context searchContext;

    public enum CommunicationMode {MODE_DUPLEX, MODE_MASTERSLAVE}

    public enum DeviceCommunicationChannel {AUDIOJACK, BLUETOOTH}

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo info);

        void discoverComplete();
    }

    public static class LogCtrl {
        private int debugLevel;

        public void setDebugLevel(int level) {
            debugLevel = level;
        }

        public int getDebugLevel() {
            return debugLevel;
        }
    }

    public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        if (channel == DeviceCommunicationChannel.BLUETOOTH) {
            return BluetoothCommManager.getInstance(context);
        }
        return AudioJackManager.getInstance(context);
    }

    public static String getLibVersion() {
        return "comm-standin-" + BluetoothCommManager.getVersion();
    }

    public static LogCtrl getLogCtrl() {
        return logCtrl;
    }

    /** Bonded devices are reported at once; unbonded ones come from the Bluetooth manager's discovery. */
    public static int searchDevices(DeviceSearchListener listener, boolean searchBonded, boolean searchUnbonded, long timeoutMillis, Context context) {
        searchContext = context;
        BluetoothCommManager manager = BluetoothCommManager.getInstance(context);
        if (searchBonded) {
            for (DeviceInfo info : manager.getBondedDevices()) {
                listener.discoverOneDevice(info);
            }
        }
        if (searchUnbonded) {
            return manager.startDeviceSearch(listener, timeoutMillis, context);
        }
        listener.discoverComplete();
        return 0;
    }

    public static void stopSearchDevices() {
        if (searchContext != null) {
            BluetoothCommManager.getInstance(searchContext).stopDeviceSearch();
        }
    }

    private int noDevice(String call) {
        Log.w("CommunicationManager", call + ": no device on this channel");
        return NO_DEVICE;
    }

    public int openDevice(String identifier) {
        return noDevice("openDevice");
    }

    public int openDevice(String identifier, CommunicationCallBack cb) {
        return noDevice("openDevice");
    }

    public int openDevice(String identifier, CommunicationCallBack cb, CommunicationMode mode) {
        return noDevice("openDevice");
    }

    public int openDevice(String identifier, CommParameter param) {
        return noDevice("openDevice");
    }

    public int openDevice(String identifier, CommParameter param, CommunicationCallBack cb, CommunicationMode mode) {
        return noDevice("openDevice");
    }

    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb) {
        return noDevice("openDeviceWithSetpin");
    }

    public int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb, CommunicationMode mode) {
        return noDevice("openDeviceWithSetpin");
    }

    public int exchangeData(List<Byte> data, long timeout) {
        return noDevice("exchangeData");
    }

    public int exchangeData(List<Byte> data, long timeout, CommunicationCallBack cb) {
        return noDevice("exchangeData");
    }

    public int cancelExchange() {
        return noDevice("cancelExchange");
    }

    public void closeDevice() {
    }

    public void closeResource() {
    }

    public void breakOpenProcess() {
    }

    public boolean isConnected() {
        return false;
    }

    public void downLoad(String path, DownloadCallback callback) {
        callback.onDownloadError(noDevice("downLoad"));
    }

    public void downLoad(String path, DownloadCallback callback, String hardcfg) {
        callback.onDownloadError(noDevice("downLoad"));
    }

    public void newDownload(String path, DownloadCallback callback) {
        callback.onDownloadError(noDevice("newDownload"));
    }

    public void cancelDownload() {
    }

    public ArrayList<DeviceInfo> getBondedDevices() {
        return new ArrayList<DeviceInfo>();
    }

    public int getCommunicationMode() {
        return CommunicationMode.MODE_DUPLEX.ordinal();
    }

    public abstract DeviceCommunicationChannel getDeviceCommunicationChannel();

    public boolean calibrateCommParameter(String identifier, CalibrateParamCallback callback) {
        return noDevice("calibrateCommParameter") == 0;
    }

    public void stopCalibrate() {
    }
}
