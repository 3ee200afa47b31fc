/*
 * Turns broadcast intents back into handler messages, so a broadcast can stand in for a direct
 * Handler send from a background thread.
 */
package com.android.thread;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.thread.bean.Message;
import com.android.utils.Log;

public class RefreshReceiver extends BroadcastReceiver {

	public final static String REFRESH_UITHREAD_ACTION = "refresh_UIThread_By_receiver";
	private Up72Handler handler;

	public RefreshReceiver(Up72Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("onReceive(Context context handler");
		Message message = (Message) intent.getSerializableExtra("message");
		android.os.Message msg = null;
		// The serialized bean form is tried first. When no bean is found, the Parcelable
		// android.os.Message form is read instead, and a broadcast with neither is dropped.
		if (message == null) {
			msg = intent.getParcelableExtra("message");
		} else
			msg = message.convert2Message();
		if (msg != null)
			handler.sendMessage(msg);
	}

}
