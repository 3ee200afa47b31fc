package com.android.thread;

import android.os.Message;

/**
 * Up72Handler runs onPreExecute on the caller's thread and doInBackground on a pooled thread.
 */
public interface IThreadTask {

	/**
	 * 开始线程前的操作
	 */
	void onPreExecute();

	/**
	 * 线程执行的具体操作
	 * 
	 * @param action
	 *            在启动线程时传入的需要操作的数据
	 * @param operationType
	 *            说明操作类型，默认为0。可不写
	 */
	Object doInBackground(Object action, int operationType) throws Exception;

	/**
	 * 线程执行后的操作,刷新ui的地方
	 */
	void doAfterTask(Message message);
}
