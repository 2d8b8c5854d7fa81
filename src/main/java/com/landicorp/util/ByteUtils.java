/*
 * Content equality of two byte arrays; two nulls count as equal.
 */
package com.landicorp.util;

import java.util.Arrays;

/**
 * 字节数组工具
 */
public class ByteUtils {
    public static boolean isEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
