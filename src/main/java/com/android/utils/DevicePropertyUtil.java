/*
 * Keeps the screen's pixel size in static fields, which stay 0 until getScreenPixel has run with
 * an activity.
 */
package com.android.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DevicePropertyUtil {

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * 记下屏幕的像素宽高
	 */
	public static void getScreenPixel(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
