// Stand-in for the overseas reader SDK's transport base (com.landicorp.emv.comm.api); no reader is attached, so every link answers NO_DEVICE.
package com.landicorp.emv.comm.api;

import android.content.Context;
import android.util.Log;

import java.util.List;

public abstract class CommunicationManagerBase {
    protected static final int NO_DEVICE = -1;

    public enum CommunicationMode {MODE_DUPLEX, MODE_MASTERSLAVE}

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo info);

        void discoverComplete();
    }

    public static String getLibVersion() {
        return "emv-comm-standin";
    }

    /** No reader of this SDK can be found: the search ends at once. */
    public static int searchDevices(DeviceSearchListener listener, boolean searchClassic, boolean searchBle, long timeoutMillis, Context context) {
        listener.discoverComplete();
        return 0;
    }

    /**
     * Every open, exchange and cancel call in this stub ends here: it logs and returns -1 without
     * using its arguments or calling back, whereas the vendor SDK opens and talks to a real reader
     * link.
     */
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

    public boolean calibrateCommParameter(String identifier, CalibrateParamCallback callback) {
        return false;
    }

    public void stopCalibrate() {
    }
}
