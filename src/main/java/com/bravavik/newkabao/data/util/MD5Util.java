/*
 * Hashes the UTF-8 bytes of the text with MD5 and hex-encodes the 16-byte digest as 32 lowercase
 * characters. "" is returned only when MD5 is unavailable.
 */
package com.bravavik.newkabao.data.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Util {

    /**
     * 32 位小写十六进制 MD5
     */
    public static String encryptionMD5_32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops sign extension, so byte -1 prints as ff, and %02x pads 5
                // to 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
