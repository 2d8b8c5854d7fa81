package com.landicorp.util;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteUtils {

    /** True when both arrays hold the same bytes in the same order (two nulls are equal). */
    public static boolean isEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
