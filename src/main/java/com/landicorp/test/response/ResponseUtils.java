/*
 * Static helpers shared by the reader code: constants for empty values and fixed two-byte tails,
 * conversion between byte[] and List<Byte> in both directions, an empty-response test, and lookup
 * of the device's first non-loopback IPv4 address.
 */
package com.landicorp.test.response;

import android.util.Log;

import com.landicorp.util.ByteUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ResponseUtils {
    public static final int SUCCESS = 0;
    private static final String TAG = "landi_tag_mpaylib_ResponseUtils";
    public static byte[] EMPTY_BYTES = new byte[]{};
    public static String SW_SUCCESS = "9000";
    public static String EMPTY_STRING = "";
    public static byte[] DEFAULT_TAIL = new byte[]{(byte) 0x8E, (byte) 0x0A};
    public static String EMPTY_TAIL_STRING = "";
    public static byte[] ALT_TAIL = new byte[]{(byte) 0xC1, (byte) 0x09};

    public static boolean isEmptyResponse(byte[] response) {
        // Null yields false without calling ByteUtils.isEqual; otherwise the result is that
        // comparison against the zero-length EMPTY_BYTES.
        boolean ret = response != null && ByteUtils.isEqual(response, ResponseUtils.EMPTY_BYTES);
        Log.i(TAG, "" + ret);
        return ret;
    }

    /**
     * Unboxes each element in order; a null element throws NullPointerException, and an empty list
     * gives a zero-length array.
     */
    public static byte[] toByteArray(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }

    /**
     * Boxes the bytes in order into a new ArrayList, so later changes to the list do not reach the
     * array, and logs the elapsed milliseconds; a null array throws NullPointerException.
     */
    public static List<Byte> toByteList(byte[] respBytes) {
        ArrayList<Byte> cmdList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        cmdList.clear();
        for (byte b:respBytes) {
            cmdList.add(b);
        }
        long cost = System.currentTimeMillis() - startTime;
        Log.i(TAG,"setCmdList cost time:" + cost + "");
        return cmdList;
    }


    /**
     * 获取本地ip地址
     */
    public static String getLocalIpAddress() {
        // Walks the interfaces and their addresses in enumeration order and returns the first one
        // that is IPv4 and not loopback, as a dotted string; IPv6 and loopback entries are
        // skipped. If none qualifies, or a SocketException is thrown, the result is null.
        try {
            //获取本地设备的所有网络接口
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while (enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                //获取ip
                Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                for (; enumIpAddr.hasMoreElements(); ) {
                    //返回枚举集合中的下一个IP地址信息
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    //不是回送地址，是ipv4地址
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("here", ex.toString());
        }
        return null;
    }
}
