/*
 * Shows the about screen and applies the shared typeface to its labels. Only the version and exit
 * labels get click listeners. The version label runs an update check against the version endpoint
 * and passes this activity as the cancel listener. The exit label logs the user out and restarts
 * at MainActivity.
 */
package com.valvirix.hei.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.ui.BaseActivity;
import com.android.utils.version.Version;
import com.android.utils.version.VersionUtil;
import com.valvirix.hei.Constants.Url;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements VersionUtil.OnCancelButtonListener {

	private TextView tvHow;
	private TextView tvAbout;
	private TextView tvVersion;
	private TextView tvExit;
	private TextView tvBack;
	private TextView tvAuthor;

	@Override
	protected int getContentViewId() {
		return R.layout.about_activity;
	}

	@Override
	protected void findViewById() {
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvExit = (TextView) findViewById(R.id.tv_exit);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvHow = (TextView) findViewById(R.id.tv_how);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		tvHow.setTypeface(HeiApplication.fontFace1);
		tvAbout.setTypeface(HeiApplication.fontFace1);
		tvAuthor.setTypeface(HeiApplication.fontFace1);
		tvBack.setTypeface(HeiApplication.fontFace1);
		tvVersion.setTypeface(HeiApplication.fontFace1);
		tvExit.setTypeface(HeiApplication.fontFace1);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setListeners() {
		tvVersion.setOnClickListener(this);
		tvExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_version:
			// Passing this activity as listener routes a declined update to onCancel below.
			VersionUtil.getInstance(this, "嗝逗").checkUpdate(Url.versionUpdate, this);
			break;
		case R.id.tv_exit:
			// Overwrites the userId preference that HomeActivity.checkUser and LoginActivity.init
			// read to restore the saved user.
			put("userId", "");
			startActivity(new Intent(this, MainActivity.class));
			// Runs after MainActivity has been started, so the stack is cleared only once the next
			// screen has been requested.
			HeiApplication.clearActivitys();
			break;
		}
	}

	@Override
	public void onCancel(Version result) {
		// Declining the update uses the same clearActivitys exit as logout.
		HeiApplication.clearActivitys();
	}
}
