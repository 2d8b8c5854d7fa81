/*
 * Gives a phone-number check plus two unit enums.
 */
package com.draverio.agentweb;

import android.text.TextUtils;

public class ConstUtils {
	/** 判断是否是电话号码（手机或固话） */
	public static boolean isPhoneNumber(String mobiles) {
		boolean flag = false;
		if (!TextUtils.isEmpty(mobiles)) {
			// Eleven digits starting with 1; otherwise 0, two-three digits, optional dash or
			// space, seven-eight digits, e.g. "010-12345678".
			if (mobiles.matches("^[1]\\d{10}$")) {
				flag = true;
			} else if (mobiles.matches("^0\\d{2,3}[- ]?\\d{7,8}")) {
				flag = true;
			}
		}
		return flag;
	}
	
	/** 时间单位 */
	public enum TimeUnit{
		MSEC, SEC, MIN, HOUR, DAY
	}
	
	/** 存储器单位 */
	public enum MemoryUnit{
		BYTE, KB, MB, GB
	}
}
