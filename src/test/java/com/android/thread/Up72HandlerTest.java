/*
 * Checks the three ways Up72Handler can deliver the result of doInBackground, chosen by the
 * refresh mode: as a Message to its own doAfterTask, as a broadcast that a RefreshReceiver passes
 * to a second handler, or both. recorder builds handlers that compute a result from the action and
 * the operation type and log each delivery as what/arg1/obj. The list that grows therefore shows
 * which path a result took. The second test holds the sending thread in sendMessageAtTime until
 * the main looper has finished the message. This shows that in BOTH mode the broadcast follows the
 * handled message.
 */
package com.android.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.Backend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Up72HandlerTest {
	private final Application context = RuntimeEnvironment.getApplication();
	private final List<String> byMessage = new ArrayList<>();
	private final List<String> byBroadcast = new ArrayList<>();

	/**
	 * A null action throws, an empty action returns null, and anything else returns the action
	 * followed by the type. For example, "a" with 2 gives "a2".
	 */
	private Up72Handler recorder(final List<String> into) {
		return new Up72Handler(context) {
			@Override
			public Object doInBackground(Object action, int operationType) throws Exception {
				if (action == null) {
					throw new Exception("failed");
				}
				return "".equals(action) ? null : action + "" + operationType;
			}

			@Override
			public void doAfterTask(Message msg) {
				into.add(msg.what + "/" + msg.arg1 + "/" + msg.obj);
			}
		};
	}

	@Test
	public void startThreadDeliversByMessageBroadcastOrBoth() throws Exception {
		Up72Handler handler = recorder(byMessage);
		context.registerReceiver(new RefreshReceiver(recorder(byBroadcast)),
				new IntentFilter(RefreshReceiver.REFRESH_UITHREAD_ACTION));

		// The logged "2/5/a2" shows that 2 is both what and the type passed to doInBackground, and
		// 5 is arg1.
		handler.startThread("a", 2, 5);
		Backend.waitFor(() -> byMessage.size() == 1);
		assertEquals("2/5/a2", byMessage.get(0));

		handler.setRefreshMode(Up72Handler.Mode.SEND_RECEIVER);
		// With two arguments, arg1 takes the same value as what, so ("b", 3) logs "3/3/b3". In
		// SEND_RECEIVER mode only the broadcast list grows.
		handler.startThread("b", 3);
		Backend.waitFor(() -> byBroadcast.size() == 1);
		assertEquals("3/3/b3", byBroadcast.get(0));

		handler.setRefreshMode(Up72Handler.Mode.BOTH);
		handler.startThread("c", 4);
		Backend.waitFor(() -> byMessage.size() == 2 && byBroadcast.size() == 2);
		assertEquals("4/4/c4", byMessage.get(1));
		assertEquals("4/4/c4", byBroadcast.get(1));

		// an exception always comes back by message, with what ERROR, whatever the mode
		handler.startThread(null, 6);
		Backend.waitFor(() -> byMessage.size() == 3);
		// The error message carries arg1 0 and a null obj. It is not broadcast, because the
		// broadcast list stays at 2 even in BOTH mode.
		assertEquals(Up72Handler.ERROR + "/0/null", byMessage.get(2));
		assertEquals(2, byBroadcast.size());

		// a null result comes by broadcast too
		handler.startThread("", 7);
		Backend.waitFor(() -> byBroadcast.size() == 3);
		assertEquals("7/7/null", byBroadcast.get(2));
	}

	@Test
	public void bothModeBroadcastsTheResultAfterTheMessageIsHandled() throws Exception {
		// The latch is counted down by a task that doAfterTask posts. That task can only run after
		// the looper has finished the current message.
		final CountDownLatch handled = new CountDownLatch(1);
		Up72Handler handler = new Up72Handler(context) {
			@Override
			public Object doInBackground(Object action, int operationType) {
				return "d";
			}

			@Override
			public void doAfterTask(Message msg) {
				byMessage.add(msg.what + "/" + msg.obj);
				// counts down once the looper is done with the message
				new Handler(Looper.getMainLooper()).post(handled::countDown);
			}

			// Handler's send methods all pass through sendMessageAtTime. Blocking here, for up to
			// 5 seconds, stops the sending thread from broadcasting before the message is handled.
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				boolean sent = super.sendMessageAtTime(msg, uptimeMillis);
				try {
					// the main thread handles the message before the broadcast goes
					handled.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// The override cannot throw a checked exception, so an interrupt is wrapped.
					throw new RuntimeException(e);
				}
				return sent;
			}
		};
		handler.setRefreshMode(Up72Handler.Mode.BOTH);
		context.registerReceiver(new RefreshReceiver(recorder(byBroadcast)),
				new IntentFilter(RefreshReceiver.REFRESH_UITHREAD_ACTION));
		handler.startThread("d", 5);
		Backend.waitFor(() -> byBroadcast.size() == 1);
		// When the broadcast arrives, exactly one message has already been logged.
		assertEquals("[5/d]", byMessage.toString());
		assertEquals("5/5/d", byBroadcast.get(0));
	}
}
