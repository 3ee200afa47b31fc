/*
 * Application subclass that runs once per process before any activity. It loads the two typefaces
 * the screens apply to their labels, and tells the shared library's result parsing which JSON keys
 * and success code this backend uses. It then installs the library's crash handler.
 */
package com.valvirix.hei;

import android.graphics.Typeface;

import com.android.BaseApplication;
import com.android.exception.CrashHandler;
import com.android.ui.contact.BaseUser;
import com.valvirix.hei.bean.User;

/**
 * Hei应用
 */
public class HeiApplication extends BaseApplication {

	/**
	 * Signed-in user, set by LoginActivity or restored by HomeActivity.checkUser; null until one
	 * of them runs.
	 */
	public static User curUser;
	public static Typeface fontFace1;
	public static Typeface fontFace2;

	@Override
	public void onCreate() {
		super.onCreate();
		fontFace2 = Typeface.createFromAsset(getAssets(), "fonts/1.ttf");
		fontFace1 = Typeface.createFromAsset(getAssets(), "fonts/2.ttf");
		
		// These keys and the success code replace the library defaults, so they must be set before
		// any engine parses a response.
		com.android.utils.Constants.RESULT_BODY = "result";
		com.android.utils.Constants.RESULT_STATE = "code";
		com.android.utils.Constants.RESULT_ERRORMSG = "errorMsg";
		com.android.utils.Constants.JSON_STATE_SUCCESS = 0;

		CrashHandler crashHandler = CrashHandler.getInstance(getApplicationContext());
		crashHandler.init();
	}


	@Override
	public BaseUser getCurUser() {
		return null;
	}

}
