/*
 * Error logging with a default tag; String.valueOf prints a null message as "null".
 */
package com.android.utils;

public class Log {
	private static final String TAG = "up72";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
