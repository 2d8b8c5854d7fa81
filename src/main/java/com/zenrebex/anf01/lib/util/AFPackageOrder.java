/*
 * Builds the frames and field encodings sent to the card reader. getLRCSendOrder wraps a command
 * and its data in start bytes, a length, an end byte and an XOR check char. packagingTLV,
 * element2Type and type2Element map numbered fields to one-char tags and back. The getPinBlock
 * overloads lay out PIN blocks, and getPinBlockNoPan encrypts one with AFConstant.PIN_ENCKey.
 * getRandom builds a char string from 32 random hex digits. Every method is static and keeps no
 * state, so calls can come in any order. Data moves between String, char[] and byte[] through
 * AFCharUtils conversions.
 */
package com.zenrebex.anf01.lib.util;

import java.security.SecureRandom;

public class AFPackageOrder {

	private static final String TAG = "AFPackageOrder";

	/**
	 * getLRCSendOrder: 组装发送指令 <br/>
	 * cLrc计算:从长度字节到数据域作异或运算，起始标志和ETX不参与。 <br/>
	 * 
	 * @param apduByte
	 *            数据域
	 */
	public static byte[] getLRCSendOrder(char start_bit_1, char start_bit_2, char indicating_bit, char orderId_1, char orderId_2, char ssc, byte[] apduByte, char etx) {
		// 总长度 = indicating_bit + order_id_1 + order_id_2 + ssc + apduLeng
		int order_leng = 0;
		// A null apduByte is treated as empty data. The frame then still carries the four header
		// chars, and the length becomes 4.
		if (null != apduByte) {
			order_leng = apduByte.length;
		}
		order_leng = 4 + order_leng; // indicating + bit_order_id_1 +
										// bit_order_id_2 + bit_ssc =4
		// 总长度转为4位十进制字符串,不足补0,再按BCD压缩为2个字节
		String ol = "" + order_leng;

		// Left-pads the decimal length to four digits. For example, 20 data bytes give 24, which
		// becomes "0024"; this is turned into the two length chars ol1 and ol2.
		int sol = ol.length();
		for (int i = sol; i < 4; i++) {
			ol = "0" + ol;
		}
		char[] tol = AFCharUtils.ByteToCharArray(AFCharUtils.hexString2ByteArray(ol));
		char ol1 = tol[0];
		char ol2 = tol[1];
		// tb1 is used both as the LRC input and as part of the final frame, so the bytes that are
		// checked are the same bytes that are sent.
		byte[] tb1 = AFCharUtils.StringToByteArray("" + ol1 + ol2 + indicating_bit + orderId_1 + orderId_2 + ssc);
		int tl1 = tb1.length;
		int tl2 = 0;
		if (null != apduByte) {
			tl2 = apduByte.length;
		}

		byte[] tbXor = new byte[tl1 + tl2];
		System.arraycopy(tb1, 0, tbXor, 0, tl1);
		if (null != apduByte) {
			System.arraycopy(apduByte, 0, tbXor, tl1, tl2);
		}
		// cLrc must be computed before the frame is assembled, because it is written after etx as
		// the last element of the frame.
		char cLrc = AFCharUtils.encXORInt(tbXor);
		AFCharUtils.showLog(TAG, "cLrc::" + cLrc + ">>>(int) cLrc::" + (int) cLrc);
		// start_bit
		String rss = "" + start_bit_1 + start_bit_2;
		byte[] tb0 = AFCharUtils.StringToByteArray(rss);
		int tl0 = tb0.length;
		// end_bit,lrc
		byte[] tb3 = AFCharUtils.StringToByteArray("" + etx + cLrc);
		int tl3 = tb3.length;

		// The frame layout, in order, is: start_bit_1, start_bit_2, the two length chars,
		// indicating_bit, orderId_1, orderId_2, ssc, the data, etx, cLrc.
		byte[] retBytes = new byte[tl0 + tl1 + tl2 + tl3];
		System.arraycopy(tb0, 0, retBytes, 0, tl0);
		System.arraycopy(tb1, 0, retBytes, tl0, tl1);
		if (null != apduByte) {
			System.arraycopy(apduByte, 0, retBytes, tl0 + tl1, tl2);
		}
		System.arraycopy(tb3, 0, retBytes, tl0 + tl1 + tl2, tl3);

		return retBytes;
	}

	/**
	 * packagingTLV :将数据封装为TLV格式
	 * 
	 * @param element
	 * @param nValue
	 * @return
	 *注：  TLV的算法不对，可能存在L两个字节 和 TAG为2个字节等类型
	 */
	public static String packagingTLV(int element, String nValue) {
		// An element with no tag returns this empty string, so a caller that appends results
		// simply skips that field.
		String retBStr = "";
		char nType = element2Type(element);

		if (nType == 0xFF00) {// element无法转成type，丢弃
			return retBStr;
		} else {
			// The switch adds high bits to the base type. Fields 5, 8, 9, 11 to 16, 25, 26, 33 and
			// 34 get 0xC0. Fields 4, 10, 19, 20, 24, 28, 39, 251 and 252 get 0x80. Field 17 gets
			// 0x40, and field 255 gets nothing. For example, field 8 maps to type 3 and becomes
			// tag 0xC3.
			switch (element) {
			case 8:
				nType = (char) (nType + 0xC0);
				break;
			case 9:
				nType = (char) (nType + 0xC0);
				break;
			case 19:
				nType = (char) (nType + 0x80);
				break;
			case 33:
				nType = (char) (nType + 0xC0);
				break;
			case 34:
				nType = (char) (nType + 0xC0);
				break;
			case 16:
				nType = (char) (nType + 0xC0);
				break;
			case 11:
				nType = (char) (nType + 0xC0);
				break;
			case 25:
				nType = (char) (nType + 0xC0);
				break;
			case 26:
				nType = (char) (nType + 0xC0);
				break;
			case 24:
				nType = (char) (nType + 0x80);
				break;
			case 4:
				nType = (char) (nType + 0x80);
				break;
			case 20:
				nType = (char) (nType + 0x80);
				break;
			case 17:
				nType = (char) (nType + 0x40);
				break;
			case 10:
				nType = (char) (nType + 0x80);
				break;
			case 5:
				nType = (char) (nType + 0xC0);
				break;
			case 14:
				nType = (char) (nType + 0xC0);
				break;
			case 13:
				nType = (char) (nType + 0xC0);
				break;
			case 15:
				nType = (char) (nType + 0xC0);
				break;
			case 12:
				nType = (char) (nType + 0xC0);
				break;

			case 251:
				nType = (char) (nType + 0x80);
				break;
			case 252:
				nType = (char) (nType + 0x80);
				break;
			case 28:
				nType = (char) (nType + 0x80);
				break;
			case 39:
				nType = (char) (nType + 0x80);
				break;
			default:
				break;
			}

			// The length is one char equal to the value's char count. A 6-char value for field 8
			// therefore gives the chars 0xC3 and 0x06, followed by the value. A null nValue throws
			// NullPointerException here.
			int nLength = nValue.length();
			retBStr = "" + nType + (char) nLength + nValue;
		}

		return retBStr;
	}

	/**
	 * element2Type: 域号转换为TLV类型, 无法转换时返回0xFF00
	 * 
	 * @param element
	 * @return
	 */
	private static char element2Type(int element) {
		// 65280 is 0xFF00, the no-tag marker that packagingTLV checks for. Valid types are 1 to 25
		// except 21, which no field maps to here, although type2Element still decodes 21 as field
		// 36.
		char nType = 65280;
		switch (element) {
		case 4:
			nType = 1;
			break;
		case 5:
			nType = 2;
			break;
		case 8:
			nType = 3;
			break;
		case 9:
			nType = 4;
			break;
		case 10:
			nType = 5;
			break;
		case 11:
			nType = 6;
			break;
		case 12:
			nType = 7;
			break;
		case 13:
			nType = 8;
			break;
		case 14:
			nType = 9;
			break;
		case 15:
			nType = 10;
			break;
		case 16:
			nType = 11;
			break;
		case 17:
			nType = 12;
			break;
		case 19:
			nType = 13;
			break;
		case 20:
			nType = 14;
			break;
		case 24:
			nType = 15;
			break;
		case 25:
			nType = 16;
			break;
		case 26:
			nType = 17;
			break;
		case 28:
			nType = 18;
			break;
		case 33:
			nType = 19;
			break;
		case 34:
			nType = 20;
			break;
		case 39:
			nType = 22;
			break;
		case 251:
			nType = 23;
			break;
		case 252:
			nType = 24;
			break;
		case 255:
			nType = 25;
			break;
		default:
			break;
		}
		return nType;
	}

	public static int type2Element(char type) {
		int nElement = 0;
		// Masking with 0x3F drops the two high bits that packagingTLV adds, so 0xC3, 0x83 and 0x03
		// all decode to field 8. An unknown type returns 0.
		switch ((char) (type & 0x3F)) {
		case 1:
			nElement = 4;
			break;
		case 2:
			nElement = 5;
			break;
		case 3:
			nElement = 8;
			break;
		case 4:
			nElement = 9;
			break;
		case 5:
			nElement = 10;
			break;
		case 6:
			nElement = 11;
			break;
		case 7:
			nElement = 12;
			break;
		case 8:
			nElement = 13;
			break;
		case 9:
			nElement = 14;
			break;
		case 10:
			nElement = 15;
			break;
		case 11:
			nElement = 16;
			break;
		case 12:
			nElement = 17;
			break;
		case 13:
			nElement = 19;
			break;
		case 14:
			nElement = 20;
			break;
		case 15:
			nElement = 24;
			break;
		case 16:
			nElement = 25;
			break;
		case 17:
			nElement = 26;
			break;
		case 18:
			nElement = 28;
			break;
		case 19:
			nElement = 33;
			break;
		case 20:
			nElement = 34;
			break;
		case 21:
			nElement = 36;
			break;
		case 22:
			nElement = 39;
			break;
		case 23:
			nElement = 251;
			break;
		case 24:
			nElement = 252;
			break;
		case 25:
			nElement = 255;
			break;
		default:

		}
		return nElement;
	}

	/**
	 * getPinBlock: 没有账号时候生成的pinBlock
	 */
	public static String getPinBlock(String pin) {
		// 取数据
		char[] pinCh = { 0x06, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF };
		// Reads the first six characters of pin as three hex pairs into bytes 1 to 3, after the
		// leading 0x06. For example, "123456" gives 06 12 34 56 FF FF FF FF. A shorter pin throws
		// StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
		int i = 0;
		while (i < 6) {
			int i1 = Integer.valueOf(pin.substring(i, i + 2), 16);
			pinCh[i / 2 + 1] = (char) i1;
			i = i + 2;
		}

		// fill
		byte[] iOA = new byte[8];
		// Every pinCh value is at most 0xFF, so the mask only keeps the low byte before the
		// narrowing cast to byte.
		for (i = 0; i < iOA.length; i++) {
			iOA[i] = (byte) (pinCh[i] & 0xFF);
		}
		// Char[]
		return new String(AFCharUtils.ByteToCharArray(iOA));
	}

	public static String getPinBlock(String pin, String pan, int type) {
		int panLen = pan.length();
		// A pan shorter than 16 returns this error text instead of a block. Callers must therefore
		// check the returned string rather than catch an exception.
		if (panLen < 16) {
			return "CardNumber Length Error";
		}

		// 取数据
		String panSub = pan.substring(panLen - 13, panLen - 1);
		// panSub holds the 12 digits just before the last digit of pan; a 16-digit pan, for
		// example, drops its first three digits and its final digit. Each digit pair fills one of
		// panCh bytes 2 to 7, and bytes 0 and 1 stay zero.
		char[] panCh = new char[8];
		int i = 0;
		while (i < 12) {
			String s1 = panSub.substring(i, i + 2);
			int i1 = Integer.valueOf(s1, 16);
			panCh[i / 2 + 2] = (char) i1;
			i = i + 2;
		}

		char[] pinCh = { 0x06, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF };
		// 取数据
		i = 0;
		while (i < 6) {
			String s1 = pin.substring(i, i + 2);
			int i1 = Integer.valueOf(s1, 16);
			pinCh[i / 2 + 1] = (char) i1;
			i = i + 2;
		}

		// Type 1 returns the plain PIN layout as chars, skipping both the pan XOR and the byte
		// conversion used on the other path.
		if (type == 1) {
			return new String(pinCh);
		}
		// fill
		byte[] iOA = new byte[8];
		// Because panCh bytes 0 and 1 are zero, the XOR leaves the 0x06 and the first PIN pair
		// unchanged, and only bytes 2 to 7 mix in the pan.
		for (i = 0; i < iOA.length; i++) {
			iOA[i] = (byte) (pinCh[i] ^ panCh[i]);
		}

		// Char[]
		return new String(AFCharUtils.ByteToCharArray(iOA));
	}

	/**
	 * 获取PIN密文: pinBlock生成后进行3DES加密
	 * 
	 * @param pin
	 *            ： PIN密码明文
	 * @return
	 */
	public static String getPinBlockNoPan(String pin) {
		// 用F补足到14位，前面拼上长度
		int pinLen = pin.length();
		// Pads with 'F' up to 14 characters, so "123456" becomes "123456FFFFFFFF". The hex form of
		// the length char is then put in front before the hex is converted to bytes. A pin of 14
		// or more characters gets no padding.
		for (int i = 0; i < 14 - pinLen; i++) {
			pin = pin + "F";
		}
		String pinLenHex = AFCharUtils.showResult16Str(AFCharUtils.StringToByteArray("" + (char) pinLen));
		byte[] iOA = AFCharUtils.hexString2ByteArray(pinLenHex + pin);
		byte[] encbs = DES3Utils.encryptMode(AFCharUtils.StringToByteArray(AFConstant.PIN_ENCKey), iOA);
		AFCharUtils.showLogD(TAG, "PinBlock_Enc::" + AFCharUtils.showResult16Str(encbs));
		return AFCharUtils.showResult16Str(encbs);
	}

	public static String getRandom() {
		StringBuffer sbf = new StringBuffer();
		String[] tss = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		// Each of the 32 draws picks one of the 16 hex digits, so the hex string is always 32
		// digits long before it is converted.
		SecureRandom ran = new SecureRandom();
		for (int i = 0; i < 32; i++) {
			int rt = ran.nextInt(16);
			sbf.append(tss[rt]);
		}
		return new String(AFCharUtils.ByteToCharArray(AFCharUtils.hexString2ByteArray(sbf.toString())));
	}
}
