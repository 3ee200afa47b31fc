/*
 * Login screen. init pre-fills the name and phone from the user saved under the userId preference.
 * A tap on login checks the name and then the phone, and posts both to the login endpoint through
 * a lazily created UserEngine. doAfterTask stores the returned User and opens HomeActivity.
 */
package com.valvirix.hei.activities;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.thread.Up72Handler;
import com.android.ui.BaseActivity;
import com.android.ui.widget.Toast;
import com.android.utils.FileUtil;
import com.android.utils.StringUtil;
import com.valvirix.hei.Constants.Url;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.bean.User;
import com.valvirix.hei.net.UserEngine;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private EditText etUserName;
	private EditText etPhone;
	private TextView tvLogin;
	private UserEngine engine;
	private Up72Handler handler;
	private TextView tvBack;
	private TextView tvAuthor;

	@Override
	protected int getContentViewId() {
		return R.layout.login_activity;
	}

	@Override
	protected void findViewById() {
		etUserName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		tvLogin = (TextView) findViewById(R.id.tv_login);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvAuthor.setTypeface(HeiApplication.fontFace1);
		etUserName.setTypeface(HeiApplication.fontFace1);
		tvLogin.setTypeface(HeiApplication.fontFace1);
		etPhone.setTypeface(HeiApplication.fontFace2);
		tvBack.setTypeface(HeiApplication.fontFace1);
	}

	@Override
	protected void init() {
		// Reads the same preference and file as HomeActivity.checkUser, only to pre-fill the
		// fields.
		String userId = mSp.getString("userId", null);
		if (!StringUtil.isEmpty(userId)) {
			User curUser = null;
			try {
				curUser = (User) FileUtil.readObject(this, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (curUser != null) {
				etPhone.setText(curUser.getPhone());
				etUserName.setText(curUser.getUserName());
			}
		}
	}

	@Override
	protected void setListeners() {
		tvLogin.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_login:
			String userName = etUserName.getText().toString();
			// The name is checked first, so an empty name is reported even when the phone is also
			// invalid.
			if (StringUtil.isEmpty(userName)) {
				Toast.show(this, "请输入姓名");
			} else {
				String phone = etPhone.getText().toString();
				if (!StringUtil.checkPhone(phone)) {
					Toast.show(this, "请输入手机号");
				} else {
					// The handler and engine are created on the first valid attempt and reused on
					// retries.
					if (handler == null) {
						handler = new Up72Handler(this, this);
					}
					if (engine == null) {
						engine = new UserEngine(this, Url.loginUser, handler);
					}
					engine.put("phone", phone);
					engine.put("userName", userName);
					engine.sendRequest();
				}
			}
			break;
		}
	}

	@Override
	public void doAfterTask(Message msg) {
		User curUser = (User) msg.obj;
		// Writing the user file under the user's id and storing that id lets
		// HomeActivity.checkUser restore the user after the process restarts.
		FileUtil.writeObject(this, curUser.getUserId(), curUser);
		put("userId", curUser.getUserId());
		// Setting the user in memory lets HomeActivity.checkUser pass without reading the file.
		HeiApplication.curUser = curUser;
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Runs after HomeActivity has been started, so the stack is cleared only once the next
		// screen has been requested.
		HeiApplication.clearActivitys();
	}

}
