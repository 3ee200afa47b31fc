/*
 * Registers a user by phone number. A button requests an SMS code and starts a one-minute resend
 * countdown, and an incoming SMS can fill the code field. Every request result, timer tick and
 * received code comes back as a message on the one handler, and doAfterTask picks the action by
 * its what code. A successful register is followed by a login, and the login's User is saved
 * before HomeActivity opens.
 */
package com.valvirix.hei.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.thread.Up72Handler;
import com.android.ui.BaseActivity;
import com.android.ui.widget.Toast;
import com.android.utils.FileUtil;
import com.android.utils.StringUtil;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.bean.User;
import com.valvirix.hei.net.UserEngine;
import com.valvirix.hei.receiver.SmsReceiver;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

	/**
	 * These request operation types come back as message what codes in doAfterTask, so they and
	 * RECEIVE_CODE must stay distinct because all of them share one handler.
	 */
	private final int		SEND_CODE		= 1;
	private final int		REGISTER_USER	= 2;
	private final int		TIMER_TASK		= 3;
	private final int		LOGIN_USER		= 4;
	private Up72Handler		handler;
	private EditText		etUserName;
	private EditText		etPhone;
	private EditText		etCode;
	private TextView		tvRegister;
	private Button			btnCode;
	private TextView		tvBack;
	private TextView		tvAuthor;
	private Timer			timer;
	private CodeTask		task;
	/**
	 * Seconds left before another code can be requested; CodeTask lowers it once per second and
	 * each send resets it to 59.
	 */
	private int				times			= 59;

	private UserEngine		engine;

	private SmsReceiver		receiver;
	private IntentFilter	filter;

	/**
	 * What code for the message that carries a received SMS code, which doAfterTask copies into
	 * the code field.
	 */
	public static final int	RECEIVE_CODE	= 5;

	@Override
	protected int getContentViewId() {
		return R.layout.register_activity;
	}

	@Override
	protected void findViewById() {
		etUserName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		btnCode = (Button) findViewById(R.id.btn_send);
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvAuthor.setTypeface(HeiApplication.fontFace1);
		etUserName.setTypeface(HeiApplication.fontFace1);
		etPhone.setTypeface(HeiApplication.fontFace1);
		etCode.setTypeface(HeiApplication.fontFace1);
		tvBack.setTypeface(HeiApplication.fontFace1);
		tvRegister.setTypeface(HeiApplication.fontFace1);
		btnCode.setTypeface(HeiApplication.fontFace2);
	}

	@Override
	protected void init() {
		handler = new Up72Handler(this, this);
		engine = new UserEngine(this, null, handler);
		receiver = new SmsReceiver(handler);
		filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(1000);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		clearTime();
		// Stopping the timer first keeps ticks from reaching a destroyed activity; the receiver
		// registered in init is unregistered here to match.
		unregisterReceiver(receiver);
		receiver = null;
		filter = null;
		super.onDestroy();
	}

	@Override
	protected void setListeners() {
		tvRegister.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		tvBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_send:
			String phone = etPhone.getText().toString();
			if (!StringUtil.checkPhone(phone)) {
				Toast.show(this, "请输入电话");
				return;
			}
			engine.setUrl("https://api.example/GeDou/user_getRegisterCode");
			engine.put("phone", phone);
			engine.sendRequest(SEND_CODE);
			// restart the resend countdown
			clearTime();
			// clearTime cancels any earlier timer so only one task lowers times; the delay of 0
			// runs the first tick at once, which disables the button immediately.
			times = 59;
			timer = new Timer();
			task = new CodeTask();
			timer.schedule(task, 0, 1000);
			break;
		case R.id.tv_register:
			phone = etPhone.getText().toString();
			if (!StringUtil.checkPhone(phone)) {
				Toast.show(this, "请输入电话");
				return;
			}
			String code = etCode.getText().toString();
			if (StringUtil.isEmpty(code)) {
				Toast.show(this, "请输入验证码");
				return;
			}
			String userName = etUserName.getText().toString();
			if (StringUtil.isEmpty(userName)) {
				Toast.show(this, "请输入姓名");
				return;
			}
			engine.setUrl("https://api.example/GeDou/user_registerUser");
			engine.put("phone", phone);
			engine.put("userName", userName);
			engine.put("code", code);
			engine.sendRequest(REGISTER_USER);
			break;
		default:
			break;
		}
	}

	@Override
	public void doAfterTask(Message message) {
		switch (message.what) {
		case SEND_CODE:
			Toast.show(this, "验证码发送成功!");
			break;
		case REGISTER_USER:
			// Register succeeded, so the fields are read again and a login request for the same
			// phone and name follows; its result arrives as LOGIN_USER.
			String phone = etPhone.getText().toString();
			if (!StringUtil.checkPhone(phone)) {
				Toast.show(this, "请输入电话");
				return;
			}
			String code = etCode.getText().toString();
			if (StringUtil.isEmpty(code)) {
				Toast.show(this, "请输入验证码");
				return;
			}
			String userName = etUserName.getText().toString();
			if (StringUtil.isEmpty(userName)) {
				Toast.show(this, "请输入姓名");
				return;
			}
			engine.setUrl("https://api.example/GeDou/user_loginUser");
			engine.put("phone", phone);
			engine.put("userName", userName);
			engine.sendRequest(LOGIN_USER);
			break;
		case LOGIN_USER:
			User curUser = (User) message.obj;
			// The user is written to a file named by its id, and the id is stored under the key
			// SplashActivity reads, so the next launch can restore this login.
			FileUtil.writeObject(this, curUser.getUserId(), curUser);
			put("userId", curUser.getUserId());
			HeiApplication.curUser = curUser;
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			HeiApplication.clearActivitys();
			break;
		case TIMER_TASK:
			// Example: while times is 59 the button stays disabled and shows the wait text with
			// 59; once a tick finds 0, the text is reset, the button is enabled and the timer is
			// stopped.
			if (times > 0) {
				btnCode.setEnabled(false);
				btnCode.setText(times + "秒后重发");
			} else {
				btnCode.setText("发送验证码");
				btnCode.setEnabled(true);
				clearTime();
			}
			break;
		case RECEIVE_CODE:
			etCode.setText(message.obj.toString());
		default:
			break;
		}
	}

	/**
	 * A null timer means no countdown is running, so a second call does nothing.
	 */
	private void clearTime() {
		if (timer != null) {
			timer.cancel();
			task = null;
			timer = null;
		}
	}

	private class CodeTask extends TimerTask {
		@Override
		public void run() {
			// The tick is posted to the handler instead of touching the button from the Timer
			// thread, and the count is lowered after posting.
			handler.sendEmptyMessage(TIMER_TASK);
			times--;
		}
	}

}
