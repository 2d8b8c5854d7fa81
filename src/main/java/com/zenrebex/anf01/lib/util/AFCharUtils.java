/*
 * Static helpers for a device-messaging library: debug-gated logging, conversions between strings,
 * chars, bytes and hex text, several check-character schemes, TLV parsing, MAC calculation and
 * small input and environment checks. The check schemes come in pairs: an enc method computes or
 * appends the check value, and the matching checkOut method recomputes it over all but the last
 * character and compares. Helpers build on each other: praseTLVStr uses byte2char and
 * showResult16Str, getMac chains StringToByteArray, showResult16Str, DESUtils.encryptMode and
 * dealStr2BINARY, and verifyIP relies on checkNum. The only shared state read is
 * AFConstant.isDebug for logging and AFConstant.MACKey for the MAC.
 */
package com.zenrebex.anf01.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenrebex.anf01.lib.model.TLVModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AFCharUtils {

	private static final String TAG = "AFCharUtils";

	/**
	 * 显示log日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void showLog(String tag, String msg) {
		// All log helpers print nothing unless AFConstant.isDebug is set; showLog and showLogD
		// both write at debug level.
		if (AFConstant.isDebug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 显示log日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void showLogD(String tag, String msg) {
		if (AFConstant.isDebug) {
			Log.d(tag, msg);
		}
	}

	/**
	 * 显示log日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void showLogI(String tag, String msg) {
		if (AFConstant.isDebug) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 显示log日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void showLogW(String tag, String msg) {
		if (AFConstant.isDebug) {
			Log.w(tag, msg);
		}
	}

	/**
	 * 显示log日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void showLogE(String tag, String msg) {
		if (AFConstant.isDebug) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 显示log日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void showLogV(String tag, String msg) {
		if (AFConstant.isDebug) {
			Log.v(tag, msg);
		}
	}

	/**
	 * 字符串转ASCII码
	 * 
	 * @param strASCII
	 * @return
	 */
	public static char[] StringToASCIIArray(String strASCII) {
		// A null input yields an empty array rather than an exception, so callers can loop over
		// the result directly.
		if (strASCII == null) {
			return new char[0];
		}
		return strASCII.toCharArray();
	}

	/**
	 * 字符串转ASCII码
	 * 
	 * @param strASCII
	 * @return
	 */
	public static byte[] StringToByteArray(String strASCII) {
		// Each char keeps only its low 8 bits, so non-Latin-1 text is truncated: 'é' (0xE9)
		// becomes byte -23. A null input throws.
		int sl = strASCII.length();
		byte[] charArray = new byte[sl];
		for (int i = 0; i < sl; i++) {
			char charElement = strASCII.charAt(i);
			charArray[i] = (byte) charElement;
		}
		return charArray;
	}

	/**
	 * byte转char(无符号)
	 * 
	 * @param buffer
	 * @return
	 */
	public static char[] ByteToCharArray(byte[] buffer) {

		char[] charArray;
		int bl = buffer.length;
		charArray = new char[bl];
		for (int i = 0; i < bl; i++) {
			charArray[i] = (char) (buffer[i]);
			// Without the mask, byte -1 would widen to char 0xFFFF; masking keeps 0xFF, i.e. the
			// unsigned value 255.
			charArray[i] = (char) (charArray[i] & 0xff);// 解决byte有符号而char无符号的问题
		}
		return charArray;
	}

	/**
	 * byte转char(无符号)
	 * 
	 * @param id
	 * @return
	 */
	public static char byte2char(byte id) {
		char id_res = (char) id;
		id_res = (char) (id_res & 0xff);// 解决byte有符号而char无符号的问题
		return id_res;
	}

	/**
	 * 16进制转Byte数组
	 * 
	 * @return
	 */
	public static byte[] hexString2ByteArray(String buffer) {
		int bsLength = buffer.length();
		byte[] cs;
		// Odd-length input returns null instead of throwing. Even input is parsed in pairs, so
		// "0AFF" gives {0x0A, -1} because parseInt yields 255 and the cast wraps it; a non-hex
		// pair throws NumberFormatException.
		if (bsLength % 2 != 0) {// 判断字节位数是否为2的倍数
			cs = null;
		} else {
			cs = new byte[bsLength / 2];
			for (int index = 0; index < bsLength; index += 2) {
				String item = buffer.substring(index, index + 2);// 逐对字节处理
				cs[index / 2] = (byte) Integer.parseInt(item, 16);
			}
		}
		return cs;
	}

	/**
	 * Byte数组转16进制字符串
	 * 
	 * @param bs
	 * @return
	 */
	public static String showResult16Str(byte[] bs) {
		String rs = "";
		if (bs == null) {
			rs = "";
		} else {
			int bl = bs.length;
			for (int a = 0; a < bl; a++) {
				byte b = bs[a];
				// Negative bytes come back sign-extended, e.g. -1 gives "ffffffff", so only the
				// last two digits are kept ("FF"); values below 16 get a leading zero, so 5 gives
				// "05". Null or empty input yields "".
				String bh = Integer.toHexString(b);// 转16进制
				int bhl = bh.length();
				if (bhl > 2) {// 截取长度大于2的16进制值
					bh = bh.substring(bhl - 2).toUpperCase();
				} else if (bhl == 1) {// 补全长度为1的16进制值
					bh = "0" + bh.toUpperCase();
				} else {
					bh = bh.toUpperCase();
				}
				rs += bh;
			}
		}
		return rs;
	}

	/**
	 * Byte数组转16进制字符串,以空格分隔
	 * 
	 * @param bs
	 * @return
	 */
	public static String showResult0xStr(byte[] bs) {
		String rs = "";
		int bl = bs.length;
		for (int a = 0; a < bl; a++) {
			byte b = bs[a];
			// Negative bytes are cut to their last two digits, but single-digit values keep one
			// digit and nothing is upper-cased, so {5, -1} gives "5 ff " with a trailing space. A
			// null array throws.
			String bh = Integer.toHexString(b);// 转16进制
			int bhl = bh.length();
			if (bhl > 2) {// 截取长度大于2的16进制值
				bh = "" + bh.substring(bhl - 2);
			} else if (bhl == 1) {
				bh = "" + bh;
			} else {
				bh = "" + bh;
			}
			rs += bh + " ";
		}
		return rs;
	}

	/**
	 * 加入校验位
	 * 
	 * @param str_int
	 * @return
	 */
	public static String enc21Int(String str_int) {

		String str_res = "ERROR";
		try {
			int strLen = str_int.length();
			int sum = 0;
			char s1;
			char[] strArray = str_int.toCharArray();
			// Weights come from the character codes, not digit values: for "12", '1' (49) at index
			// 0 counts twice (98) and '2' (50) once, so the sum is 148 and the appended check
			// digit is (10 - 8) % 10 = 2, giving "122".
			for (int i = 0; i < strLen; i++) {
				s1 = strArray[i];
				// 偶数位权重2,奇数位权重1
				sum = sum + 1 * s1 + (1 - i % 2) * s1;
			}
			int endi = (10 - (sum % 10)) % 10;
			str_res = str_int + endi;
			return str_res;
		} catch (Exception e) {
			return str_res;
		}

	}

	/**
	 * 检测校验位
	 * 
	 * @param str_sum
	 * @return
	 */
	public static String checkOutStr_21(String str_sum) {
		String str_res = "ERROR";
		try {
			int len = str_sum.length();
			// The last character must be a decimal digit, and an empty string fails in substring;
			// both are caught and return "ERROR". For "122" the body "12" sums to 148, the check
			// digit 2 matches, and "12" is returned.
			int endi = Integer.parseInt(str_sum.substring(len - 1, len));
			int sum = 0;
			char s1;
			String subString = str_sum.substring(0, len - 1);
			char[] strArray = subString.toCharArray();
			for (int i = 0; i < len - 1; i++) {
				s1 = strArray[i];
				// 偶数位权重2,奇数位权重1
				sum = sum + 1 * s1 + (1 - i % 2) * s1;
			}
			int endi1 = (10 - (sum % 10)) % 10;
			if (endi == endi1) {
				str_res = str_sum.substring(0, len - 1);
			} else {
				str_res = "ERROR";
			}
			return str_res;
		} catch (Exception e) {
			return str_res;
		}
	}

	/**
	 * 加入累加和校验位
	 * 
	 * @param str_int
	 * @return
	 */
	public static String encSumInt(String str_int) {

		String str_res = "ERROR";
		try {
			int strLen = str_int.length();
			int sum = 0;
			char[] strArray = str_int.toCharArray();
			for (int i = 0; i < strLen; i++) {
				// The check character is the plain sum of all character codes; a sum below 16 is
				// appended as is, and otherwise its last two hex digits are passed to
				// Integer.decode, whose failure falls to the catch and yields "ERROR".
				sum = sum + strArray[i];
			}
			String sum_str = Integer.toHexString(sum);
			int ssl = sum_str.length();
			if (ssl < 2) {
				char c = (char) sum;
				str_res = str_int + c;
			} else {
				String sum_str_sub = sum_str.substring(ssl - 2);
				int ci = Integer.decode("" + sum_str_sub);
				char c = (char) ci;
				str_res = str_int + c;
			}
			return str_res;
		} catch (Exception e) {
			return str_res;
		}

	}

	/**
	 * 主板检测累加和校验位
	 * 
	 * @param str_sum
	 * @return
	 */
	public static String checkOutStr_sum(String str_sum) {
		String str_res = "ERROR";
		try {
			int len = str_sum.length();
			// Strings shorter than three characters are rejected, so there is always at least two
			// body characters plus the check character. On a match the body without its check
			// character is returned, otherwise "ERROR".
			if (len < 3) {
				return str_res;
			}
			String str_int = str_sum.substring(0, len - 1);
			String str_sub = str_sum.substring(len - 1, len);
			// 获取累加和
			int sum = 0;
			char[] strArray = str_int.toCharArray();
			for (int i = 0; i < len - 1; i++) {
				sum = sum + strArray[i];
			}
			String sum_str = Integer.toHexString(sum);
			int ssl = sum_str.length();
			if (ssl < 2) {
				char lastchar = str_sub.charAt(0);
				if (lastchar == sum) {
					str_res = str_int;
				} else {
					str_res = "ERROR";
				}
			} else {
				String sum_str_sub = sum_str.substring(ssl - 2);
				int ci = Integer.decode("" + sum_str_sub);
				char lastchar = str_sub.charAt(0);
				if (lastchar == ci) {
					str_res = str_int;
				} else {
					str_res = "ERROR";
				}
			}
			return str_res;
		} catch (Exception e) {
			return str_res;
		}
	}

	/**
	 * 计算LRC校验位
	 * 
	 * @param str_int
	 * @return
	 */
	public static char encLRCInt(String str_int) {
		int strLen = str_int.length();
		int sum = 0;
		char[] strArray = str_int.toCharArray();
		for (int i = 0; i < strLen; i++) {
			// The sum of character codes is reduced to its last two hex digits and decoded; the
			// result is then negated as 255 - x + 1, masked to one byte, so adding it to the
			// decoded value gives 0 modulo 256.
			sum = sum + strArray[i];
		}
		String sum_str = Integer.toHexString(sum);
		int ssl = sum_str.length();
		if (ssl > 2) {
			sum_str = sum_str.substring(ssl - 2);
		}
		int ci = Integer.decode("" + sum_str);
		char flag = (char) ci;
		flag = (char) ((char) 255 - flag + 1);
		flag = (char) (flag & 0xff);// 解决byte有符号而char无符号的问题
		return flag;
	}

	/**
	 * 主板检测LRC校验位
	 * 
	 * @param str_sum
	 * @return
	 */
	public static boolean checkOutStr_LRC(String str_sum) {
		// Recomputes the encLRCInt value over all characters except the last and compares it with
		// that last character; inputs shorter than three characters return false.
		int len = str_sum.length();
		if (len >= 3) {
			String str_int = str_sum.substring(0, len - 1);
			String str_sub = str_sum.substring(len - 1, len);
			// 获取累加和
			int sum = 0;
			char[] strArray = str_int.toCharArray();
			for (int i = 0; i < len - 1; i++) {
				sum = sum + strArray[i];
			}
			String sum_str = Integer.toHexString(sum);
			int ssl = sum_str.length();
			if (ssl > 2) {
				sum_str = sum_str.substring(ssl - 2);
			}
			int ci = Integer.decode("" + sum_str);
			char flag = (char) ci;
			flag = (char) ((char) 255 - flag + 1);
			flag = (char) (flag & 0xff);// 解决byte有符号而char无符号的问题
			char lastchar = str_sub.charAt(0);
			boolean flag0 = lastchar == flag;
			return flag0;
		}
		return false;
	}

	/**
	 * 计算异或校验位
	 * 
	 * @param buffer
	 * @return
	 */
	public static char encXORInt(byte[] buffer) {
		int len = buffer.length;
		char flag=0;
		for (int i = 0; i < len; i++) {
			// Each byte is widened as unsigned before folding, so the result stays within 0..255;
			// an empty array yields 0.
			flag = (char) (byte2char(buffer[i]) ^ flag);
		}
		return flag;
	}

	/**
	 * 检测异或校验位
	 * 
	 * @param str_sum
	 * @return
	 */
	public static boolean checkOutStr_XOR(String str_sum) {
		boolean flag0 = false;
		int len = str_sum.length();
		if (len >= 3) {
			String str_int = str_sum.substring(0, len - 1);
			String str_sub = str_sum.substring(len - 1, len);
			// 获取异或和
			char flag = 0;
			char[] strArray = str_int.toCharArray();
			// The fold covers indices 0 through len - 3 of the body and is compared with the final
			// character; inputs shorter than three characters return false.
			for (int i = 0; i < len - 2; i++) {
				flag = (char) (strArray[i] ^ flag);
			}
			char lastchar = (str_sub.charAt(0));
			flag0 = lastchar == flag;
		}
		return flag0;
	}

	/*
	 * 校验字符串是否为数字
	 */
	public static boolean checkNum(String pn) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		boolean isNum = true;
		// Each character is tested on its own against the negated class, so any non-digit stops
		// the loop with false; an empty string returns true and null throws.
		char[] pns = pn.toCharArray();
		int pl = pns.length;
		for (int i = 0; i < pl; i++) {
			Matcher m = p.matcher("" + pns[i]);
			if (m.find()) {
				isNum = false;
				break;
			}
		}
		return isNum;
	}

	/*
	 * 校验字符串是否只含数字和小数点
	 */
	public static boolean checkNumIsMoney(String pn) {
		String regEx = "[^0-9.]";
		Pattern p = Pattern.compile(regEx);
		boolean isNum = true;
		// Digits and dots are accepted with no limit on the number of dots, so "1..2" also passes.
		char[] pns = pn.toCharArray();
		int pl = pns.length;
		for (int i = 0; i < pl; i++) {
			Matcher m = p.matcher("" + pns[i]);
			if (m.find()) {
				isNum = false;
				break;
			}
		}
		return isNum;
	}

	/*
	 * 按正则逐字符校验字符串
	 */
	public static boolean checkNumOrZ(String pn) {
		String regEx = "";
		Pattern p = Pattern.compile(regEx);
		boolean isNum = true;
		char[] pns = pn.toCharArray();
		int pl = pns.length;
		for (int i = 0; i < pl; i++) {
			Matcher m = p.matcher("" + pns[i]);
			if (m.find()) {
				isNum = false;
				break;
			}
		}
		return isNum;
	}

	/*
	 * 按正则逐字符校验字符串
	 */
	public static boolean checkHexStr(String pn) {
		String regEx = "";
		Pattern p = Pattern.compile(regEx);
		boolean isNum = true;
		char[] pns = pn.toCharArray();
		int pl = pns.length;
		for (int i = 0; i < pl; i++) {
			Matcher m = p.matcher("" + pns[i]);
			if (m.find()) {
				isNum = false;
				break;
			}
		}
		return isNum;
	}

	/**
	 * 判断网络连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		try {
			// Returns true only when an active network exists, reports connected and its state is
			// CONNECTED; any exception, such as a null context, is logged and treated as no
			// connection.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	/**
	 * 集合转str
	 * 
	 * @param m
	 * @return
	 */
	public static String map2Str(Map<Integer, String> m) {
		String msgTLV = "";
		if (m != null) {
			Set<Integer> msgSet = m.keySet();
			// The key set of a Map has no guaranteed order, so keys are copied to an array and
			// exchange-sorted ascending; for keys {3, 1, 2} the parts are packed as 1, 2, 3. A
			// null map yields "".
			Integer[] sl = new Integer[msgSet.size()];
			msgSet.toArray(sl);
			int slL = sl.length;
			// 对数组进行排序
			for (int i = 0; i < slL - 1; i++) {
				for (int j = i + 1; j < slL; j++) {
					if (sl[i] > sl[j]) {
						int temp = sl[i];
						sl[i] = sl[j];
						sl[j] = temp;
					}
				}
			}
			for (int i = 0; i < slL; i++) {
				String msgTLVPart = AFPackageOrder.packagingTLV(sl[i],
						m.get(sl[i]));
				msgTLV += msgTLVPart;
			}
		}
		return msgTLV;
	}

	/**
	 * 蓝牙可用检测
	 * 
	 * @return
	 */
	public static boolean checkBleVer() {
		try {
			// Class.forName throws when the nested callback class is absent on the platform, and
			// that exception is caught and turns into false.
			Class<?> classBluetoothAdapterLeScanCallback = Class
					.forName("android.bluetooth.BluetoothAdapter$LeScanCallback");
			if (classBluetoothAdapterLeScanCallback != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 对数组取反
	 * 
	 * @param byteArray
	 * @return
	 */
	public static byte[] reverse(byte[] byteArray) {
		// Reverses element order rather than inverting bits: {1, 2, 3} becomes {3, 2, 1}.
		byte[] rev = new byte[byteArray.length];
		for (int i = 0; i < byteArray.length; i++) {
			rev[byteArray.length - (i + 1)] = byteArray[i];
		}
		return rev;
	}

	/**
	 * Byte数组转16进制字符串
	 * 
	 * @param data
	 *            待转换数据
	 * @param offset
	 *            起始位置
	 * @param length
	 *            长度
	 * @return
	 */
	public static String toHexCode(byte[] data, int offset, int length) {
		final StringBuilder stringBuilder = new StringBuilder(data.length * 2);
		for (int index = offset; index < offset + length; index++) {
			final byte byteChar = data[index];
			stringBuilder.append(String.format("", byteChar).toUpperCase());
		}
		return stringBuilder.toString();
	}

	/**
	 * 字符串TLV分割
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<TLVModel> praseTLVStr(byte[] str) {
		try {
			ArrayList<TLVModel> list = new ArrayList<TLVModel>();
			int curIndex = 0;
			int strLen = str.length;
			// A tag whose first byte is 0x5F, 0x9F or 0xDF takes one more tag byte, so bytes 9F 02
			// 06 ... give tag 9F, second tag byte 02 and length 6.
			char t2 = 0;// 记录两字节tag
			while (curIndex < strLen) {
				int tLen = 1;
				char t = byte2char(str[curIndex++]);
				if (t == '_' || t == '\u009F' || t == '\u00DF') {
					t2 = byte2char(str[curIndex++]);
					tLen = 2;
				}
				if (curIndex >= strLen) {
					showLogE(
							"AFCharUtils",
							"strLen::" + strLen + ">>>" + "curIndex::"
									+ curIndex);
					return null;
				}
				int l = byte2char(str[curIndex++]);
				// Length byte 0x81 means the next byte holds the length, and 0x82 means the next
				// two bytes hold it big-endian, so 82 01 00 gives 256; any other byte is the
				// length itself.
				if (l == 0x81) {
					l = byte2char(str[curIndex++]);
				} else if (l == 0x82) {
					l = byte2char(str[curIndex++]) << 8;
					l += byte2char(str[curIndex++]);
				}
				showLogD("AFCharUtils", "" + Integer.toHexString(t) + "" + l);
				// Malformed input returns null instead of a partial list, whether the length
				// overruns the buffer or an index runs past the end and throws into the catch;
				// empty input returns an empty list.
				if (curIndex + l > strLen) {
					showLogE(
							"AFCharUtils",
							"strLen::" + strLen + ">>>" + "curIndex::"
									+ curIndex + ">>>" + "len::" + l);
					return null;
				}
				byte[] tb = new byte[l];
				System.arraycopy(str, curIndex, tb, 0, l);
				// Value bytes are stored as upper-case hex text, two characters per byte.
				String v = showResult16Str(tb);
				showLogD("AFCharUtils", "" + v);
				curIndex += l;
				TLVModel tlvModel = new TLVModel();
				tlvModel.setTLen(tLen);
				tlvModel.setTag(t);
				tlvModel.setTag2(t2);
				tlvModel.setLen(l);
				tlvModel.setValue(v);
				list.add(tlvModel);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * MAC校验,MAC_KEY
	 * 
	 * @param str
	 * @return
	 */
	public static String getMac(String str) {
		int sl = str.length();
		int asl = (8 - sl % 8) == 8 ? 0 : (8 - sl % 8);
		// 补全8的倍数
		for (int i = 0; i < asl; i++) {
			str += Character.MIN_VALUE;
		}
		showLogD("AFCharUtils", "补足8字节整数倍后的字符串::"
				+ showResult16Str(StringToByteArray(str)));
		sl = str.length();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < sl; i += 8) {
			list.add(str.substring(i, i + 8));
		}
		int ll = list.size();
		byte[] temp_b = new byte[8];
		for (int i = 0; i < ll; i++) {
			// 逐字节遍历
			for (int j = 0; j < 8; j++) {
				byte temp_c1 = temp_b[j];
				// Each 8-character block is XORed column by column into temp_b, using only the low
				// byte of each character.
				byte temp_c2 = (byte) (list.get(i).charAt(j) & 0xff);
				temp_b[j] = (byte) ((temp_c1 ^ temp_c2) & 0xff);
			}
			showLogD("AFCharUtils", "" + i + "" + showResult16Str(temp_b));
		}
		String macStr1 = showResult16Str(temp_b);
		showLogD("AFCharUtils", "" + macStr1);
		// The 8-byte XOR result becomes 16 upper-case hex characters, and those characters' own
		// codes form a 16-byte array; the first 8 go to the first encryption and the last 8 are
		// XORed with its result.
		byte[] macByte = StringToByteArray(macStr1);
		// 取前八字节DES
		System.arraycopy(macByte, 0, temp_b, 0, 8);
		showLogD("AFCharUtils", "" + showResult16Str(temp_b));
		byte[] enc1 = DESUtils.encryptMode(
				StringToByteArray(AFConstant.MACKey), temp_b);
		showLogD("AFCharUtils", "" + showResult16Str(enc1));
		// 取后八字节
		System.arraycopy(macByte, 8, temp_b, 0, 8);
		showLogD("AFCharUtils", "" + showResult16Str(temp_b));
		// 异或上面的加密结果
		for (int i = 0; i < 8; i++) {
			temp_b[i] = (byte) ((enc1[i] ^ temp_b[i]) & 0xff);
		}
		showLogD("AFCharUtils", "" + showResult16Str(temp_b));
		// 对异或结果进行加密
		byte[] enc2 = DESUtils.encryptMode(
				StringToByteArray(AFConstant.MACKey), temp_b);
		showLogD("AFCharUtils", "对后八字节异或结果进行加密::" + showResult16Str(enc2));
		// 取加密的前四位
		String macStr = showResult16Str(enc2).substring(0, 8);
		showLogD("AFCharUtils", "取加密结果前四位作为MAC值::" + macStr);
		return dealStr2BINARY(macStr);
	}

	public static String dealStr2BINARY(String macStr) {
		StringBuffer tempDcBuf = new StringBuffer();
		int pswLen = macStr.length();
		char dc, tt;
		int tj;
		for (int j = 0; j < pswLen; j++) {
			dc = macStr.charAt(j);
			// Each character contributes its low 8 bits, most significant first: 'A' (0x41)
			// becomes "01000001".
			for (int k = 7; k >= 0; k--) {
				tt = (char) ((1 << k) & 0xff);
				tj = dc & tt;
				if (tj != 0) {
					tempDcBuf.append("1");
				} else {
					tempDcBuf.append("0");
				}
			}
		}
		return tempDcBuf.toString();
	}

	/**
	 * 校验IP
	 * 
	 * @param ipStr
	 * @return
	 */
	public static boolean verifyIP(String ipStr) {
		boolean f = false;
		if (ipStr == null || "".equals(ipStr)) {
			return f;
		}
		// Exactly four dot-separated parts of 1 to 3 digits each are required; split drops
		// trailing empty parts, so "1.2.3." has three parts and fails, and "1..2.3" fails on its
		// empty part.
		String[] ips = ipStr.split("\\.");
		int ipsl = ips.length;
		if (ipsl == 4) {
			for (int i = 0; i < ipsl; i++) {
				String ipch = ips[i];
				if (!checkNum(ipch) || ipch.length() > 3 || ipch.length() < 1) {
					return f;
				}
			}
			f = true;
		}
		return f;
	}

	/**
	 * 处理金额
	 * 
	 * @param money
	 * @return
	 */
	public static String dealMoneyStr(String money) {
		String resDealSpend = "";
		String[] ms = money.split("\\.");
		int msl = ms.length;
		StringBuffer sf = new StringBuffer();
		// The integer part is left-padded with zeros to 10 digits and two fraction digits follow:
		// "12.5" gives "000000001250" and "7" gives "000000000700".
		if (msl == 1) {
			int ml = 10 - money.length();
			for (int i = 0; i < ml; i++) {
				sf.append("0");
			}
			sf.append(ms[0]);
			sf.append("00");
			resDealSpend = sf.toString();
		} else if (msl == 2) {
			int ml = 10 - ms[0].length();
			for (int i = 0; i < ml; i++) {
				sf.append("0");
			}
			sf.append(ms[0]);
			int msl1 = ms[1].length();
			String radix = "";
			// Fraction digits beyond two are cut, not rounded, so "1.239" ends in "23"; input with
			// more than one dot matches neither branch and returns "".
			if (msl1 > 2) {
				radix = ms[1].substring(0, 2);
			} else if (msl1 == 1) {
				radix = ms[1] + "0";
			} else if (msl1 == 2) {
				radix = ms[1];
			}
			sf.append(radix);
			resDealSpend = sf.toString();
		}
		return resDealSpend;
	}
}
