/*
 * Each helper looks up a BluetoothDevice method by name and parameter types on the given class,
 * then invokes it on the device. The helpers cover bonding, PIN, passkey, pairing confirmation and
 * RFCOMM sockets. If btClass has no such public method, getMethod throws NoSuchMethodException. An
 * exception raised by the target method arrives wrapped in InvocationTargetException. Boolean
 * results are unboxed from the Object that invoke returns.
 */
package com.landicorp.bluetooth.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 配对与建链: 通过反射调用 BluetoothDevice 的配对、PIN 与 RFCOMM 方法
 */
public class BondUtils {
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("createBond");
        return (Boolean) method.invoke(device);
    }

    public static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method method = btClass.getMethod("removeBond");
        return (Boolean) method.invoke(device);
    }

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method method = btClass.getMethod("setPin", byte[].class);
        // The PIN is encoded with the platform default charset, so "1234" becomes four digit
        // bytes. The array is wrapped so that it is passed as the method's single argument.
        return (Boolean) method.invoke(device, new Object[]{pin.getBytes()});
    }

    public static boolean setPasskey(Class<?> btClass, BluetoothDevice device, String passkey) throws Exception {
        Method method = btClass.getMethod("setPasskey", int.class);
        // parseInt runs before the call: "000123" becomes 123, and non-numeric text throws
        // NumberFormatException without invoking anything.
        return (Boolean) method.invoke(device, Integer.parseInt(passkey));
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device, boolean confirm) throws Exception {
        Method method = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(device, confirm);
    }

    public static boolean setRemoteOutOfBandData(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method method = btClass.getMethod("setRemoteOutOfBandData");
        return (Boolean) method.invoke(device);
    }

    /** RFCOMM on a fixed channel, secure. */
    public static BluetoothSocket createSocket(Class<?> btClass, BluetoothDevice device, int channel) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A fixed channel skips the service-record lookup that the UUID variants perform.
        Method method = btClass.getMethod("createRfcommSocket", int.class);
        return (BluetoothSocket) method.invoke(device, channel);
    }

    /** RFCOMM by service record, secure. */
    public static BluetoothSocket createSocket(Class<?> btClass, BluetoothDevice device, UUID uuid) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = btClass.getMethod("createRfcommSocketToServiceRecord", UUID.class);
        return (BluetoothSocket) method.invoke(device, uuid);
    }

    /** RFCOMM on a fixed channel, without authentication. */
    public static BluetoothSocket createSocketOnChannel(Class<?> btClass, BluetoothDevice device, int channel) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = btClass.getMethod("createInsecureRfcommSocket", int.class);
        return (BluetoothSocket) method.invoke(device, channel);
    }

    /** RFCOMM by service record, without authentication. */
    public static BluetoothSocket createSocketWithUuid(Class<?> btClass, BluetoothDevice device, UUID uuid) throws IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method method = btClass.getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class);
        return (BluetoothSocket) method.invoke(device, uuid);
    }
}
