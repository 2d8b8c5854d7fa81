/*
 * Abstract base for card-reader transports, with a static factory that picks one of five
 * implementations by type code and keeps the last one in a static field. currentType, set by
 * create, decides which implementation's static setMode receives setCurrentOption, so create must
 * run first. getLibVersions reports library versions from one of two library families, chosen by
 * whether the rp150x AudioJackManager class can be loaded. The abstract methods are the operations
 * each transport provides: exchanges, status and response reads, and Bluetooth control.
 */
package com.landicorp.test.bluetooth;

import android.content.Context;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.bluetooth.comm.api.BluetoothCommManager;
import com.landicorp.test.frame.StatusResult;

import java.util.List;

public abstract class ReaderManager {
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    private static ReaderManager instance = null;
    private static int currentType;

    /**
     * Each type from 1 to 5 maps to one implementation's getInstance with the given mode. A type
     * outside that range runs no branch, so the previously stored instance is returned (null on
     * the first call), while currentType still becomes the given value.
     */
    public static ReaderManager create(Context context, int type, int mode) {
        if (type == TYPE_1) {
            instance = AudioEmv.getInstance(context, mode);
        }
        if (type == TYPE_2) {
            instance = BluetoothEmv.getInstance(context, mode);
        }
        if (type == TYPE_3) {
            instance = AudioNative.getInstance(context, mode);
        }
        if (type == TYPE_4) {
            instance = BluetoothNative.getInstance(context, mode);
        }
        if (type == TYPE_5) {
            instance = AudioRp150.getInstance(context, mode);
        }
        currentType = type;
        return instance;
    }

    /**
     * Before any create call currentType is 0, so no branch matches and the option is dropped; the
     * same holds after create with an unknown type.
     */
    public static void setCurrentOption(int option) {
        if (currentType == TYPE_1) {
            AudioEmv.setMode(option);
        }
        if (currentType == TYPE_2) {
            BluetoothEmv.setMode(option);
        }
        if (currentType == TYPE_3) {
            AudioNative.setMode(option);
        }
        if (currentType == TYPE_4) {
            BluetoothNative.setMode(option);
        }
        if (currentType == TYPE_5) {
            AudioRp150.setMode(option);
        }
    }

    /**
     * Both branches yield tab-separated name:version pairs; the rp150x branch adds a fourth pair,
     * and the other branch reads the robert CommunicationManagerBase and AudioJackManager plus
     * BluetoothCommManager.getVersion.
     */
    public static String getLibVersions() {
        String infoString;
        if (isAudioJackRp150Present()) {
            infoString = "CommunicationManagerBase:" + CommunicationManagerBase.getLibVersion() + "\t" +
                    "BluetoothManager:" + BluetoothManager.getLibVersion() + "\t" +
                    "AudioJackManager:" + AudioJackManager.getLibVersion() + "\t" +
                    "RP150AudioJackManager:" + com.landicorp.rp150x.comm.api.AudioJackManager.getLibVersion();
        } else {
            infoString = "CommunicationManagerBase:" + com.landicorp.robert.comm.api.CommunicationManagerBase.getLibVersion() + "\t" +
                    "BluetoothManager:" + BluetoothCommManager.getVersion() + "\t" +
                    "AudioJackManager:" + com.landicorp.robert.comm.api.AudioJackManager.getLibVersion();
        }
        return infoString;
    }

    public static boolean isAudioJackRp150Present() {
        boolean hasClass;
        try {
            // Class.forName loads and initializes the class; a missing class prints a stack trace
            // and gives false rather than failing the caller.
            Class.forName("com.landicorp.rp150x.comm.api.AudioJackManager");
            hasClass = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            hasClass = false;
        }
        return hasClass;
    }

    public abstract int setTimeout(long timeout);

    public abstract int getVersionCode();

    public abstract boolean setOption(String option, Object value);

    public abstract int setProperty(String propertyKey, Object value);

    public abstract int getProperty(String propertyKey);

    public abstract int setParameters(String propertyKey, Object value1, Object value2, Object value3);

    public abstract int setStringParameter(String propertyKey, String value);

    public abstract int exchangeData(List<Byte> constructBlueToothExchData, long time);

    public abstract int exchangeBytes(byte[] blueToothExchData, long time);

    public abstract int exchangeDataWithCallback(List<Byte> constructBlueToothExchData, long time);

    public abstract void cancelExchange();

    public abstract int getStatus();

    public abstract byte[] getResponse();

    public abstract StatusResult getResult();

    public abstract int getRfCommMethodCount();

    public abstract boolean searchBluetooth(Context context, long time, String mac);

    public abstract boolean connectDevice(String mac);

    public abstract boolean switchBluetooth(boolean toOpen, boolean otherDevice);

    public abstract boolean switchBluetoothDevice(String mac,boolean toOpen);

    public abstract boolean connectBluetoothDevice(String mac,boolean toOpen);

    public abstract boolean isBluetoothEnable();

    public abstract void closeResource();

    public abstract void closeDevice();

    public abstract int getDeviceType();
}
