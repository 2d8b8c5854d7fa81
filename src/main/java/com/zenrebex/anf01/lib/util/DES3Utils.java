package com.zenrebex.anf01.lib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密（ECB，无填充），16字节密钥按K1K2K1使用
 */
public class DES3Utils {

	/**
	 * @param keybyte 16或24字节密钥
	 * @param src     8字节整数倍的数据
	 * @return 密文，出错返回null
	 */
	public static byte[] encryptMode(byte[] keybyte, byte[] src) {
		try {
			// A 24-byte key gives K1K2K3 and a 16-byte key gives K1K2K1. A 20-byte key is treated
			// as 16 bytes. Keys under 16 bytes throw, so the result is null.
			byte[] key = new byte[24];
			System.arraycopy(keybyte, 0, key, 0, 16);
			System.arraycopy(keybyte, keybyte.length >= 24 ? 16 : 0, key, 16, 8);
			Cipher c1 = Cipher.getInstance("DESede/ECB/NoPadding");
			c1.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
			// With NoPadding, data that is not a multiple of 8 bytes fails and returns null.
			return c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
