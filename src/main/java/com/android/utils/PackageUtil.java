/*
 * Asks the activity manager for the single most recent running task and returns that task's top
 * activity, or null if the list comes back empty.
 */
package com.android.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class PackageUtil {

	/**
	 * 当前在前台的组件, 没有运行的任务时为null
	 */
	public static ComponentName getCurComponentName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks.isEmpty() ? null : tasks.get(0).topActivity;
	}
}
