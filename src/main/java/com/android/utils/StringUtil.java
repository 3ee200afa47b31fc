/*
 * String checks: the blank test works on any object's toString, and the phone test needs exactly
 * 11 digits starting with 1.
 */
package com.android.utils;

public class StringUtil {

	/**
	 * null或者去掉首尾空白后为空串
	 */
	public static boolean isEmpty(Object obj) {
		return obj == null || obj.toString().trim().length() == 0;
	}

	/**
	 * 以1开头的11位手机号
	 */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
