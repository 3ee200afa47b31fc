package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the push SDK's PushManager, which isn't served: the push service is a server that commands
 * devices and is not rebuilt here. It only makes a client id once and keeps it; it delivers nothing by itself:
 * whoever plays the push service sends PushReceiver its broadcast.
 */
public class PushManager {

	private static PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	public void turnOnPush(Context context) {
	}

	public String getClientid(Context context) {
		SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		String clientId = sp.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientId).commit();
		}
		return clientId;
	}
}
