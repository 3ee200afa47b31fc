/*
 * Serializable copy of an android.os.Message's obj, what, arg1 and arg2, so that a message can
 * travel as an Intent extra and be rebuilt on the receiving side with convert2Message.
 */
package com.android.thread.bean;

import java.io.Serializable;

public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private Object obj;
	private Integer what;
	private Integer arg1;
	private Integer arg2;

	public android.os.Message convert2Message() {
		android.os.Message msg = android.os.Message.obtain();
		msg.obj = obj;
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		return msg;
	}

	public static Message getInstance(android.os.Message msg) {
		Message message = new Message();
		message.obj = msg.obj;
		message.what = msg.what;
		message.arg1 = msg.arg1;
		message.arg2 = msg.arg2;
		return message;
	}

}
