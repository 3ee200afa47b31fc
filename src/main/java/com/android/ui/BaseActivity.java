package com.android.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.thread.IThreadTask;
import com.android.utils.Constants;

public abstract class BaseActivity extends Activity implements View.OnClickListener, IThreadTask {

	protected SharedPreferences mSp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSp = getSharedPreferences(Constants.FILE_CACHE_NAME, MODE_PRIVATE);
		setContentView(getContentViewId());
		findViewById();
		init();
		setListeners();
	}

	protected abstract int getContentViewId();

	protected abstract void findViewById();

	protected abstract void init();

	protected void setListeners() {
	}

	/**
	 * 保存到SharedPreferences, 支持文本和布尔
	 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = mSp.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public Object doInBackground(Object action, int operationType) throws Exception {
		return null;
	}

	@Override
	public void doAfterTask(Message message) {
	}
}
