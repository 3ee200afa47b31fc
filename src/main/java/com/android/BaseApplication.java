package com.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.ui.contact.BaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的所有Activity, 以便退出时全部关闭
 */
public abstract class BaseApplication extends Application {

	private static List<Activity> activitys = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activitys.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activitys.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public abstract BaseUser getCurUser();

	/**
	 * 关闭所有打开的Activity
	 */
	public static void clearActivitys() {
		for (Activity activity : new ArrayList<Activity>(activitys)) {
			activity.finish();
		}
	}
}
