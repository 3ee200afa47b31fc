package com.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class PackageUtil {

	/**
	 * 当前在前台的组件
	 */
	public static ComponentName getCurComponentName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningTasks(1).get(0).topActivity;
	}
}
