/*
 * Adds a friend by phone number and hands the resulting conversation back to the calling screen. A
 * valid tap posts the phone and the current user id to the add-friend endpoint. The handler
 * delivers the response to doAfterTask as a Conversation. That Conversation is returned as
 * RESULT_OK with the extra "conversation", which HomeActivity.onActivityResult inserts into its
 * list.
 */
package com.valvirix.hei.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.thread.Up72Handler;
import com.android.ui.BaseActivity;
import com.android.ui.widget.Toast;
import com.android.utils.StringUtil;
import com.valvirix.hei.Constants.Url;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.bean.Conversation;
import com.valvirix.hei.net.ConversationEngine;

/**
 * 添加好友页面
 */
public class AddFriendActivity extends BaseActivity {

	private EditText etPhone;
	private Button btnAddFriend;
	private TextView tvAuthor;
	private TextView tvBack;
	private TextView tvShare;
	private ConversationEngine engine;
	private Up72Handler handler;

	@Override
	protected int getContentViewId() {
		return R.layout.add_friend_activity;
	}

	@Override
	protected void findViewById() {
		etPhone =  (EditText) findViewById(R.id.et_phone);
		btnAddFriend =  (Button) findViewById(R.id.btn_add);
		tvBack =  (TextView) findViewById(R.id.tv_back);
		tvShare =  (TextView) findViewById(R.id.tv_share);
		etPhone.setTypeface(HeiApplication.fontFace2);
		btnAddFriend.setTypeface(HeiApplication.fontFace1);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvAuthor.setTypeface(HeiApplication.fontFace1);
		tvShare.setTypeface(HeiApplication.fontFace1);
		tvBack.setTypeface(HeiApplication.fontFace1);
	}

	@Override
	protected void init() {
		// Defaults the result to cancelled, so leaving without a successful add makes
		// HomeActivity.onActivityResult skip reading the data.
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected void setListeners() {
		// Only the add button is wired, so onClick does not switch on the view id.
		btnAddFriend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString();
		if (!StringUtil.checkPhone(phone)) {
			Toast.show(this, "请输入手机号");
		} else {
			// The handler and engine are created on the first valid tap and reused on later taps,
			// with the same two keys put again each time.
			if (handler == null) {
				handler = new Up72Handler(this, this);
			}
			if (engine == null) {
				engine = new ConversationEngine(this, Url.addFriend, handler);
			}
			engine.put("phone", phone);
			// Relies on HeiApplication.curUser being non-null when this screen is open.
			engine.put("userId", HeiApplication.curUser.getUserId());
			engine.sendRequest();
		}
	}
	
	@Override
	public void doAfterTask(Message msg) {
		Conversation conversation = (Conversation) msg.obj;
		// A null result leaves the screen open with the cancelled result still in place.
		if (conversation != null) {
			Intent data = new Intent();
			data.putExtra("conversation", conversation);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

}
