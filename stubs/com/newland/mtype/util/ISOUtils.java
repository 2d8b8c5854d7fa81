// Stand-in for the NewLand reader SDK: bytes as one upper-case hex string.
package com.newland.mtype.util;

public class ISOUtils {
    public static String hexString(byte[] data) {
        return Dump.getHexDump(data).replace(" ", "");
    }
}
