package com.landicorp.typeconv;

import com.landicorp.log.Logger2;

public class HexConverter {
	
	private static final String TAG = "landi_tag_andcomlib_TypeTrans";

	/**
	 * int 转换成 byte[]
	 * 十六进制的一个byte表示2位
	 * 长度为4的int，需要 4个byte，对应8位十六进制数
     * eg:输入65535, 输出为00 00 FF FF ,16进制格式
	 * @return null if byteNum is not between 1 and 4
	 */
	public static byte[] intToBytes(int num, int byteNum) {
		// Takes the low byteNum bytes big-endian; e.g. 0x1234, 2 gives 12 34 and higher bytes are
		// dropped.
		byte[] byteArray = null;
		if (byteNum <= 4 && byteNum > 0) {
			byteArray = new byte[byteNum];
			for (int ix = 0; ix < byteNum; ++ix) {
				// 每一字节占一个byte,逐个读取取8位二进制数
				byteArray[ix] = (byte) (num >> 8 * (byteNum - 1 - ix) & 0xFF);
			}
		} else {
			return null;
		}
		return byteArray;
	}
	
	/**
	 * Big-endian; arrays longer than 4 bytes give 0.
	 */
	public static int bytesToInt(byte[] byteArray) {
		// A null array throws NullPointerException here; an empty one returns 0.
		int size = byteArray.length;
		int retInt = 0;
		if (size <= 4) {
			for (int i = 0; i < size; i++) {
				// Masking with 0xFF stops sign extension; four bytes with a top bit set give a
				// negative int.
				retInt += (byteArray[i] & 0xFF) << (size - 1 - i) * 8;// BIG ENDIAN；由高位到低位
			}
			Logger2.log(TAG, "byte2Int ret = " + retInt);
		}

		return retInt;
	}
	
	/**
     * From byte array to hex string
     * @param byteArray
     * @return hex string
     */
    public static String bytesToHexString(byte[] byteArray) {
        if (byteArray == null){
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : byteArray) {
            // Each byte becomes two lowercase digits plus a trailing space, so output is not
            // accepted by hexStringToBytes.
            sb.append(String.format("%02x ", b));//space, no 0x
        }
        return sb.toString();
    }

    
    /**
     * From hex string to byte array
     * @param hexString hex string
     * @return bytes
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Any odd length, or a char outside 0-9, a-f, A-F, gives null; an empty string gives an
        // empty array.
        if (hexString == null || hexString.length() % 2 != 0) {
            Logger2.log(TAG, "hexString2ByteArray: hexStr % 2 != 0");
            return null;
        } else {
            byte[] bytes = new byte[hexString.length() / 2];
            for (int i = 0; i < hexString.length() / 2; i++) {
                char c0 = hexString.charAt(i * 2);
                char c1 = hexString.charAt(i * 2 + 1);
                byte tmp0 = hexCharToNibble(c0);
                byte tmp1 = hexCharToNibble(c1);
                if ((tmp0 < 0) || (tmp1 < 0)) {
                    return null;
                }
                // High nibble first: "1f" gives 0x1F.
                bytes[i] = (byte) ((tmp0 << 4) + tmp1);
            }
            return bytes;
        }
    }

    private static byte hexCharToNibble(char c) {
        if ((c >= '0') && (c <= '9')) {
            return (byte) (c - '0');
        } else if ((c >= 'a') && (c <= 'f')) {
            return (byte) (c - 'a' + 10);
        } else if ((c >= 'A') && (c <= 'F')) {
            return (byte) (c - 'A' + 10);
        } else {
            return -1;
        }
    }

}
