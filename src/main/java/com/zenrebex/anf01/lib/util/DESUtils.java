package com.zenrebex.anf01.lib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 单DES加密（ECB，无填充）
 */
public class DESUtils {

	/**
	 * @param keybyte 8字节密钥
	 * @param src     8字节整数倍的数据
	 * @return 密文，出错返回null
	 */
	public static byte[] encryptMode(byte[] keybyte, byte[] src) {
		try {
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			// Only the first 8 key bytes are used. A shorter key fails and returns null.
			c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keybyte, 0, 8, "DES"));
			return c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
