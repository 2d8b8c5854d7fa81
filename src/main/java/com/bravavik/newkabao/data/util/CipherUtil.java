/*
 * Static AES helpers for request and response bodies. encryptRequest turns UTF-8 JSON into
 * unwrapped Base64 ciphertext and decryptResponse reverses it, both using the key rebuilt by key()
 * on every call. Encryption swallows errors and returns "", while decryption throws them to the
 * caller.
 */
package com.bravavik.newkabao.data.util;

import android.util.Base64;

import com.bravavik.newkabao.view.ui.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密接口的报文加解密：AES，密钥取 APP_KEY 的 MD5 前 16 字节，密文用 Base64 传输
 */
public class CipherUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 加密请求报文，失败时返回空串（调用方按加密失败处理）
     */
    public static String encryptRequest(String json) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] data = cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密服务端返回的密文
     */
    public static String decryptResponse(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key());
        byte[] data = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() {
        String md5 = MD5Util.encryptionMD5_32(String.valueOf(Config.APP_KEY));
        // The first 16 hex characters of the MD5 become 16 ASCII bytes, which makes a 128-bit AES
        // key.
        return new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
    }
}
