/*
 * Entry screen with two text buttons that open the login screen or the register screen. It
 * overrides BaseActivity's hooks for layout, view lookup, init and listeners, and the activity
 * itself serves as the click listener.
 */
package com.valvirix.hei.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.ui.BaseActivity;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;

/**
 * 入口页面: 登录或注册
 */
public class MainActivity extends BaseActivity {

	private TextView tvLogin;
	private TextView tvRegister;

	@Override
	protected int getContentViewId() {
		return R.layout.main_activity;
	}

	@Override
	protected void findViewById() {
		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		// Both buttons use the app-wide typeface held in HeiApplication.fontFace1, so that
		// typeface must already be set when this screen opens.
		tvLogin.setTypeface(HeiApplication.fontFace1);
		tvRegister.setTypeface(HeiApplication.fontFace1);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void setListeners() {
		tvLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; any other id is ignored.
		switch (v.getId()) {
		case R.id.tv_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		}
	}
}
