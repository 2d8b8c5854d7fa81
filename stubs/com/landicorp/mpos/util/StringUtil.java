// Stand-in for the reader vendor's string helpers (com.landicorp.mpos.util).
package com.landicorp.mpos.util;

import java.math.BigDecimal;

public class StringUtil {
    public static String bytesToHexString(byte[] data, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length && i < data.length; i++) {
            sb.append(String.format("%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        return ByteUtils.hexString2ByteArray(hex);
    }

    /** A yuan amount such as "12.3" to whole fen, "1230". */
    public static String formatTransAmountToFen(String amount) {
        return new BigDecimal(amount).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
