/*
 * Exercises HomeActivity against the test backend with four users. Before each test, 甲 adds 乙 as a
 * friend and 乙 sends one hei into their conversation. home() logs a user in by setting
 * HeiApplication.curUser, builds Home, and waits for its list or its empty view; list and
 * controller then serve row() and addFriend(). The tests cover the conversation list and its red
 * points, pull-to-refresh, the empty state, tapping to send a hei, and adding friends through
 * AddFriendActivity. They also cover push handling: the list updates and a sound plays when Home
 * is in front, a notification is posted otherwise, and the client id is uploaded.
 */
package com.valvirix.hei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Backend;
import com.android.ui.widget.pulltorefresh.PullToRefreshSeparateListView;
import com.igexin.sdk.PushManager;
import com.valvirix.hei.activities.AddFriendActivity;
import com.valvirix.hei.activities.HomeActivity;
import com.valvirix.hei.activities.MainActivity;
import com.valvirix.hei.bean.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	/**
	 * These hold the JSON of the registered users. They are static so the static helpers sendHei
	 * and clientIdAtBackend can reach them.
	 */
	private static JSONObject a, b, c, d;
	private static int conversationId;
	private ActivityController<HomeActivity> controller;
	private ListView list;

	@Before
	public void startBackend() throws Exception {
		Backend.start();
		a = Backend.register("13800000031", "甲");
		b = Backend.register("13800000032", "乙");
		c = Backend.register("13800000033", "丙");
		d = Backend.register("13800000034", "丁");
		// 甲 adds 乙 by phone. The reply carries the id of their new conversation.
		conversationId = Backend.call("/GeDou/user_addFriend", "phone", "13800000032", "userId", a.getString("userId"))
				.getJSONObject("result").getInt("conversationId");
		sendHei(b);
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
	}

	private static void sendHei(JSONObject from) throws Exception {
		Backend.call("/GeDou/user_sendHei", "conversationId", "" + conversationId, "userId", from.getString("userId"));
	}

	/** Home as the logged-in user sees it, once its list has loaded. */
	private HomeActivity home(JSONObject user) throws Exception {
		HeiApplication.curUser = JSON.parseObject(user.toString(), User.class);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		list = ((PullToRefreshSeparateListView) home.findViewById(R.id.pulltolistview_message)).getPullableView();
		// The adapter count runs one above the number of conversations (2 with a single friend). A
		// count over 1 therefore means at least one conversation has loaded. For a user with no
		// friends, the shown empty view ends the wait instead.
		Backend.waitFor(() -> list.getAdapter().getCount() > 1 || home.findViewById(R.id.tv_empty).isShown());
		return home;
	}

	private String row(int position) {
		// Each call renders a fresh row for the item. The result is its name with "*" added when
		// the warning icon is visible, as in "乙*".
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_name)).getText()
				+ (row.findViewById(R.id.iv_warn).getVisibility() == View.VISIBLE ? "*" : "");
	}

	@Test
	public void listsConversationsWithRedPointShowsEmptyViewAndReloadsOnPull() throws Exception {
		home(a);
		assertEquals(2, list.getAdapter().getCount());
		// The hei 乙 sent during setup shows as a red point on 乙's row.
		assertEquals("乙*", row(0));

		// 丁 adds 甲 on the server side, so only a reload can show the new conversation.
		Backend.call("/GeDou/user_addFriend", "phone", "13800000031", "userId", d.getString("userId"));
		PullToRefreshSeparateListView pull = (PullToRefreshSeparateListView) list.getParent();
		// Every event carries one timestamp. The pull runs from y 10 to y 600, well past the
		// refresh threshold.
		long now = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
		Backend.waitFor(() -> list.getAdapter().getCount() == 3);

		HomeActivity empty = home(c);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
		// 丙 has no friends, so the empty view shows and the content is hidden.
		assertEquals(View.GONE, empty.findViewById(R.id.ll_content).getVisibility());
		// the first friend shows at once
		addFriend(empty, "13800000034", null);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_content).getVisibility());
	}

	@Test
	public void tapSendsHeiClearsRedPointAndChangesBackground() throws Exception {
		// 丙 also becomes 甲's friend and sends a hei, so both of 甲's rows start with a red point.
		int other = Backend.call("/GeDou/user_addFriend", "phone", "13800000031", "userId", c.getString("userId"))
				.getJSONObject("result").getInt("conversationId");
		Backend.call("/GeDou/user_sendHei", "conversationId", "" + other, "userId", c.getString("userId"));
		HomeActivity home = home(a);
		// The order of the two rows is not fixed, so 乙's row is found by name.
		int tapped = row(0).startsWith("乙") ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(tapped, null, list), tapped, 0);
		// 丙's hei comes in before the answer: the tapped row's red point goes, 丙's stays
		HomeActivity.handler.obtainMessage(HomeActivity.RECEIVE_HEI, list.getAdapter().getItem(1 - tapped)).sendToTarget();
		// This toast marks the answer to the tap.
		Backend.waitFor(() -> "打嗝成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("乙", row(tapped));
		assertEquals("丙*", row(1 - tapped));
		// After a successful send, the main layout's background is a plain colour.
		assertTrue(home.findViewById(R.id.ll_main).getBackground() instanceof ColorDrawable);
		// The backend's list for 乙 shows the tap: its one conversation has count 1 and redPoint 1.
		JSONObject friend = Backend.call("/GeDou/user_getUserList", "userId", b.getString("userId")).getJSONArray("result")
				.getJSONObject(0);
		assertEquals(1, friend.getInt("count"));
		assertEquals(1, friend.getInt("redPoint"));
	}

	private void addFriend(HomeActivity home, String phone, String toast) throws Exception {
		// Home starts AddFriendActivity for a result. The intent is taken from the shadow and used
		// to build that screen directly.
		home.findViewById(R.id.tv_add).performClick();
		Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.et_phone)).setText(phone);
		add.findViewById(R.id.btn_add).performClick();
		if (toast != null) {
			Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			// On a rejected phone the add screen shows the toast and stays open.
			assertTrue(!add.isFinishing());
			return;
		}
		Backend.waitFor(add::isFinishing);
		// Passing the add screen's result code and intent back runs Home's result handling, as the
		// system would.
		shadowOf(home).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	@Test
	public void addFriendChecksPhoneAndBringsConversationsBack() throws Exception {
		HomeActivity home = home(b);
		// First a 10-digit phone, then an unregistered one. Neither changes the list.
		addFriend(home, "1380000003", "请输入手机号");
		addFriend(home, "13800000039", "手机号未注册");
		int before = list.getAdapter().getCount();
		addFriend(home, "13800000033", null);
		// A newly added friend goes to the top row.
		assertEquals("丙", row(0));
		addFriend(home, "13800000034", null);
		assertEquals("丁", row(0));
		// The count grows by exactly the two friends added.
		assertEquals(before + 2, list.getAdapter().getCount());
	}

	@Test
	public void pushUpdatesHomeOrNotifiesAndClientIdIsUploadedOnce() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Every media source reports a 300 ms duration so the shadow player can prepare. The
		// create listener collects each player so the test can check that sound plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Context context = RuntimeEnvironment.getApplication();
		home(a);
		String clientId = PushManager.getInstance().getClientid(context);
		// Opening Home gets the push SDK's client id to the backend.
		Backend.waitFor(() -> clientId.equals(clientIdAtBackend()));

		// with the app in front, Home's list updates
		running(new ComponentName(context, HomeActivity.class));
		sendHei(b);
		// The backend lists the payloads it pushed to this client id. The newest one is sent as a
		// payload broadcast, action 10001.
		JSONArray pushes = Backend.call("/push", "clientId", clientId).getJSONArray("result");
		Intent push = new Intent("com.igexin.sdk.action.hei").putExtra("action", 10001)
				.putExtra("payload", pushes.getString(pushes.length() - 1).getBytes());
		// Tapping first clears 乙's red point, so "乙*" afterwards can only come from the push.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Backend.waitFor(() -> row(0).equals("乙"));
		context.sendBroadcast(push);
		Backend.waitFor(() -> row(0).equals("乙*"));
		assertTrue(players.get(players.size() - 1).isPlaying());

		// with no task running (the receiver woken by the push) or another app in front, a notification whose tap
		// opens Home with that conversation
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// An empty task list means no task of this app is running.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		context.sendBroadcast(push);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The push then posts notification 2 instead of updating a list.
		assertTrue(shadowOf(notifications).getNotification(2) != null);
		notifications.cancelAll();
		running(new ComponentName("com.example.other", "com.example.other.Main"));
		context.sendBroadcast(push);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The notification's tap intent resolves to Home, whether no task runs or another app is
		// in front.
		Intent tap = shadowOf(shadowOf(notifications).getNotification(2).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(),
				context.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
		HomeActivity empty = home(c);
		// Delivering the tap to Home logged in as 丙, who has no conversations, shows 乙's
		// conversation with its red point and reveals the content.
		controller.newIntent(tap);
		assertEquals("乙*", row(0));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_content).getVisibility());

		// tapped after Exit, in a new process with no saved login: the entry screen opens
		HeiApplication.curUser = null;
		HomeActivity loggedOut = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
		// With no current user, Home sends the user to the entry screen instead.
		assertEquals(MainActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		// a new client id is uploaded, the same one again is not
		HeiApplication.curUser = JSON.parseObject(a.toString(), User.class);
		// The current user's client id is set to the SDK's, so the action-10002 broadcast with
		// "cid2" is a new id and gets uploaded.
		HeiApplication.curUser.setClientId(clientId);
		context.sendBroadcast(new Intent("com.igexin.sdk.action.hei").putExtra("action", 10002).putExtra("clientid", "cid2"));
		Backend.waitFor(() -> "cid2".equals(clientIdAtBackend()));
		// The backend's value is set to "cid3" directly. Sending "cid2" again now matches the
		// stored user's id, so nothing is uploaded and "cid3" stays.
		Backend.call("/GeDou/user_getClientId", "userId", a.getString("userId"), "clientId", "cid3");
		context.sendBroadcast(new Intent("com.igexin.sdk.action.hei").putExtra("action", 10002).putExtra("clientid", "cid2"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The sleep between two looper runs gives any upload time to reach the backend before the
		// check.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("cid3", clientIdAtBackend());
	}

	private static String clientIdAtBackend() {
		// The client id is read back by logging in as 甲. Checked exceptions are wrapped so this
		// can be called from waitFor's condition.
		try {
			return Backend.call("/GeDou/user_loginUser", "phone", a.getString("phone"), "userName", "甲")
					.getJSONObject("result").getString("clientId");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void running(ComponentName top) {
		// The activity manager then reports a single task with the given top activity, so the app
		// sees either itself or another app in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = top;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}
}
