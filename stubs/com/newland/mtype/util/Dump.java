// Stand-in for the NewLand reader SDK: hex dump of bytes, two digits per byte separated by spaces.
package com.newland.mtype.util;

public class Dump {
    public static String getHexDump(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
