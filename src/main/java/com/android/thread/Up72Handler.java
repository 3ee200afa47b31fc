/*
 * Runs background work on a shared cached thread pool and delivers the result as an
 * android.os.Message to this Handler, as a broadcast for RefreshReceiver, or both. Work goes to
 * the injected IThreadTask when one is set; otherwise this object's own overrides of onPreExecute,
 * doInBackground and doAfterTask are used. startThread calls onPreExecute on the calling thread,
 * then runs doInBackground on a pool thread, putting the operation type in what and the result
 * type in arg1. The broadcast modes need a context, so setContext or a context constructor must
 * come before setRefreshMode.
 */
package com.android.thread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.android.exception.Up72Exception;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Up72Handler extends Handler implements IThreadTask {
	public static final int SUCCESS = -200;
	/**
	 * A failed run is delivered with what set to ERROR and obj null, whatever operation type was
	 * requested.
	 */
	public static final int ERROR = -100;
	protected IThreadTask task = null;
	/**
	 * Shared by every instance: threads are created on demand and reused across handlers, with no
	 * upper bound.
	 */
	private static ExecutorService executors = Executors.newCachedThreadPool();
	protected Context context;
	// 发送消息的方式：通过默认的handler 或者 通过receiver 代替handler
	public static enum Mode {
		SEND_MESSAGE, SEND_RECEIVER, BOTH
	};

	protected Mode refreshMode = Mode.SEND_MESSAGE;

	public Up72Handler() {
	}

	public Up72Handler(Context context) {
		this.context = context;
	}

	public Up72Handler(Context context, IThreadTask task) {
		this.context = context;
		this.task = task;
	}

	public Up72Handler(IThreadTask task) {
		this.task = task;
	}

	/**
	 * 设置上下文
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 设置发送消息的方式
	 * 
	 * @param refreshMode
	 */
	public void setRefreshMode(Mode refreshMode) {
		// Checked here so that sendBroadcast later has a context to scope and send the intent.
		if ((refreshMode == Mode.BOTH || refreshMode == Mode.SEND_RECEIVER)
				&& this.context == null) {
			throw new Up72Exception("context can not be null");
		}
		this.refreshMode = refreshMode;
	}

	@Override
	public void handleMessage(Message msg) {
		// Results reach the injected task's doAfterTask when there is one, otherwise this object's
		// own override.
		if (this.task == null)
			doAfterTask(msg);
		else
			task.doAfterTask(msg);
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public Object doInBackground(Object action, int operationType)
			throws Exception {
		throw new RuntimeException("请在子类重写该方法!!!");
	}

	@Override
	public void doAfterTask(Message msg) {
		throw new RuntimeException("请在子类重写该方法!!!");
	}

	/**
	 * 开始线程
	 * 
	 * @param action
	 *            在启动线程时传入的需要操作的数据
	 */
	public void startThread(Object action) {
		startThread(action, 0);
	}

	public void startThread(int operationType, int successType) {
		startThread(null, operationType, successType);
	}

	public void startThread(int operationType) {
		// The same value is used as both what and arg1, e.g. startThread(1) delivers what=1,
		// arg1=1.
		startThread(null, operationType, operationType);
	}

	public void startThread(Object action, int operationType) {
		startThread(action, operationType, operationType);
	}

	public void startThreadAndSendEmptyMessage() {
		startThread(null, 0, 0);
	}

	/**
	 * 开始线程
	 * 
	 * @param action
	 *            在启动线程时传入的需要操作的数据
	 * @param operationType
	 *            自定义的type
	 * @param resultMsgWhat
	 *            成功后返回的type
	 */
	public void startThread(final Object action, final int operationType,
			final int resultMsgWhat) {
		if (this.task == null)
			onPreExecute();
		else
			task.onPreExecute();
		executors.execute(new Runnable() {
			@Override
			public void run() {
				// This runs on a pool thread, so doInBackground must not touch views; only the
				// Handler delivery returns to the Handler's looper thread.
				Message msg = Message.obtain();
				try {
					if (Up72Handler.this.task == null)
						msg.obj = doInBackground(action, operationType);
					else
						msg.obj = task.doInBackground(action, operationType);
					msg.what = operationType;
					msg.arg1 = resultMsgWhat;
					switch (refreshMode) {
					case SEND_MESSAGE:
						sendMessage(msg);
						break;
					case SEND_RECEIVER:
						sendBroadcast(msg);
						break;
					case BOTH:
						// The Handler gets a copy because sendMessage hands msg to the queue,
						// while the original is still needed to build the broadcast.
						sendMessage(Message.obtain(msg));
						sendBroadcast(msg);
						break;
					}
				} catch (Exception e) {
					// Any exception from doInBackground or the sends ends up here. Failures always
					// go to this Handler, even in SEND_RECEIVER mode.
					msg.obj = null;
					msg.what = ERROR;
					sendMessage(msg);
					e.printStackTrace();
				}
			}

			private void sendBroadcast(Message msg) {
				Intent intent = new Intent(RefreshReceiver.REFRESH_UITHREAD_ACTION);
				intent.setPackage(context.getPackageName());
				// A null obj goes in the bean too. If obj is neither type, the broadcast carries no
				// "message" extra. If obj is both types, the Parcelable branch overwrites the same key.
				if (msg.obj == null || msg.obj instanceof Serializable) {
					com.android.thread.bean.Message message = com.android.thread.bean.Message
							.getInstance(msg);
					intent.putExtra("message", message);
				}
				if (msg.obj instanceof Parcelable) {
					intent.putExtra("message", msg);
				}
				context.sendBroadcast(intent);
			}
		});
	}

	/**
	 * Sends straight to this Handler's queue without using the thread pool; a null obj leaves
	 * msg.obj unset.
	 */
	public void sendMessage(Object obj, int what) {
		Message msg = Message.obtain();
		msg.what = what;
		if (obj != null)
			msg.obj = obj;
		sendMessage(msg);
	}
}
