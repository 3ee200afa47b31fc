/*
 * Shows the splash layout and runs a version check once, after a short delay, then routes the user
 * on. The first launch goes to WelcomeActivity. Later launches restore the saved user and open
 * HomeActivity if that user is logged in, otherwise MainActivity.
 */
package com.valvirix.hei.activities;

import android.content.Intent;
import android.os.Handler;

import com.android.ui.BaseActivity;
import com.android.utils.FileUtil;
import com.android.utils.StringUtil;
import com.android.utils.version.Version;
import com.android.utils.version.VersionUtil;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.bean.User;

public class SplashActivity extends BaseActivity implements VersionUtil.OnCancelButtonListener,
		VersionUtil.OnCheckVersionFinishListener {

	private boolean	isFirst;

	private boolean	isCheck;

	@Override
	protected int getContentViewId() {
		return R.layout.splash_activity;
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void init() {
		isFirst = mSp.getBoolean("isFirst", true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Window focus can change several times, so isCheck makes the delayed version check (1500
		// ms) start only once.
		if (!isCheck) {
			isCheck = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 检测版本
					VersionUtil.getInstance(SplashActivity.this, "\u55dd\u9017").checkUpdate(
							"https://api.example/GeDou/user_checkVersion", SplashActivity.this, SplashActivity.this);
				}
			}, 1500);
		}
	}

	@Override
	public void onCancel(Version version) {
		HeiApplication.clearActivitys();
	}

	@Override
	public void onCheckVersionFinish(Version version) {
		if (isFirst) {
			// The flag is cleared before leaving so that the welcome pages appear only on the
			// first launch.
			put("isFirst", false);
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		} else {// 不是第一次进入 判断是否登录过
			String userId = mSp.getString("userId", null);
			User user = null;
			// A read failure is caught and leaves user null, which routes to MainActivity; a
			// missing or empty userId does the same.
			try {
				if (!StringUtil.isEmpty(userId)) {
					user = (User) FileUtil.readObject(this, userId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			HeiApplication.curUser = user;
			Intent intent = new Intent(this, HomeActivity.class);
			if (user == null || !user.isLogin()) {
				intent = new Intent(this, MainActivity.class);
			}else{
				put("userId", user.getUserId());
			}
			startActivity(intent);
			finish();
		}
	}

}
