/*
 * Formats chat timestamps, dropping the date part when the time falls on the current local day.
 */
package com.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 今天的只显示时间, 否则显示日期和时间
	 */
	public static String getChatDate(long time) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		// substring(11) skips the 10-character date and its trailing space, leaving only HH:mm.
		return date.startsWith(today) ? date.substring(11) : date;
	}
}
