/*
 * Main screen listing the user's conversations. init first makes sure a user is loaded,
 * redirecting to MainActivity if not. It then registers the push client id, uploading it when it
 * has changed, and wires a ListDataHolder to an Up72Adapter that loads the friend list.
 * Pull-to-refresh reloads that list, and each finished load switches between the list and the
 * empty view. Tapping a row sends through a shared ConversationEngine tagged SEND_HEI. The static
 * handler passes results to doAfterTask, which also inserts conversations delivered with
 * RECEIVE_HEI.
 */
package com.valvirix.hei.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.refresh.ListDataHolder;
import com.android.adapter.refresh.LoadMoreData;
import com.android.adapter.refresh.Up72Adapter;
import com.android.thread.Up72Handler;
import com.android.ui.BaseActivity;
import com.android.ui.widget.Toast;
import com.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.android.ui.widget.pulltorefresh.PullToRefreshSeparateListView;
import com.android.utils.Constants;
import com.android.utils.DevicePropertyUtil;
import com.android.utils.FileUtil;
import com.android.utils.StringUtil;
import com.android.utils.version.Version;
import com.android.utils.version.VersionUtil;
import com.igexin.sdk.PushManager;
import com.valvirix.hei.Constants.Url;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.adapter.MessageItemView;
import com.valvirix.hei.bean.Conversation;
import com.valvirix.hei.bean.User;
import com.valvirix.hei.net.ConversationEngine;
import com.valvirix.hei.receiver.PushReceiver;

import java.util.Random;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshHeaderListener,
		LoadMoreData.OnLoadDataFinishListener, AdapterView.OnItemClickListener, VersionUtil.OnCancelButtonListener {

	/**
	 * msg.what codes dispatched in doAfterTask; RECEIVE_HEI carries a Conversation in msg.obj to
	 * insert into the list.
	 */
	public static final int RECEIVE_HEI = 1;
	/**
	 * Passed to sendRequest in onItemClick, so the send result reaches the SEND_HEI branch.
	 */
	public static final int SEND_HEI = 2;

	private TextView tvBack;
	private TextView tvAddFriend;
	private TextView tvAuthor;
	private TextView tvEmpty;
	private PullToRefreshSeparateListView refreshListView;
	private ListView listView;
	private LinearLayout llContent;
	private LinearLayout llMain;
	private ListDataHolder<Conversation> holder;
	private Up72Adapter<Conversation> adapter;
	/**
	 * Public static, so it is reachable without an instance; it is replaced with a new random
	 * colour after each successful send.
	 */
	public static ColorDrawable colorDrawable;
	/**
	 * Row tapped most recently; null until the first tap, and read by the SEND_HEI branch.
	 */
	private Conversation conversation;
	/**
	 * Created in init and public static, so a later HomeActivity instance overwrites it.
	 */
	public static Up72Handler handler;
	private ConversationEngine engine;

	private Random random = new Random();

	@Override
	protected int getContentViewId() {
		return R.layout.home_activity;
	}

	@Override
	protected void findViewById() {
		tvBack = (TextView) findViewById(R.id.tv_about);
		tvAddFriend = (TextView) findViewById(R.id.tv_add);
		refreshListView = (PullToRefreshSeparateListView) findViewById(R.id.pulltolistview_message);
		listView = refreshListView.getPullableView();
		llContent = (LinearLayout) findViewById(R.id.ll_content);
		llMain = (LinearLayout) findViewById(R.id.ll_main);
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		tvAuthor = (TextView) findViewById(R.id.tv_author);
		tvAuthor.setTypeface(HeiApplication.fontFace1);
		tvEmpty.setTypeface(HeiApplication.fontFace1);
		tvAddFriend.setTypeface(HeiApplication.fontFace1);
		tvBack.setTypeface(HeiApplication.fontFace1);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	protected void init() {

		// No user in memory or on disk, so the app restarts at MainActivity instead of loading a
		// list.
		if (!checkUser()) {
			startActivity(new Intent(this, MainActivity.class));
			HeiApplication.clearActivitys();
		} else {
			DevicePropertyUtil.getScreenPixel(this);
			// 命令透传
			PushManager pushManager = PushManager.getInstance();
			pushManager.initialize(getApplicationContext());
			pushManager.turnOnPush(this);
			String clientId = pushManager.getClientid(this);
			// Uploads only a non-empty client id that differs from the one saved on the user, so
			// an unchanged id is not re-sent on every launch.
			if (!StringUtil.isEmpty(clientId) && !clientId.equals(HeiApplication.curUser.getClientId())) {
				PushReceiver.uploadClientId(this, clientId);
			}

			// Must exist before onItemClick builds the engine, which captures this handler.
			handler = new Up72Handler(this, this);
			listView.setDividerHeight(1);
			llMain.setBackgroundResource(R.drawable.b_bg);
			refreshListView.setBackgroundResource(R.color.transparent);
			listView.setSelector(R.drawable.message_item_selector);
			// Only pull-down refresh is enabled; getMessageList reloads from the start.
			refreshListView.setCurrentMode(PullToRefreshBase.PullModeEnum.PULL_DOWN_TO_REFRESH);
			holder = ListDataHolder.fromListDataHolder(Conversation.class);
			// Registering here is what makes OnLoadDataFinish run after each load.
			holder.addOnLoadDataFinishListener(this);
			adapter = new Up72Adapter<Conversation>(holder, this, MessageItemView.class);
			listView.setAdapter(adapter);
			getMessageList();
		}

	}

	@Override
	protected void setListeners() {
		tvAddFriend.setOnClickListener(this);
		refreshListView.setOnRefreshHeaderListener(this);
		tvBack.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean notifi = intent.getBooleanExtra(Constants.IS_NOTIFICATION, false);// 表示是否从通知打开
		Conversation conversation = (Conversation) intent.getSerializableExtra("conversation");
		// Inserts only when opened from a notification carrying a conversation and the list
		// already exists; showView runs in every case.
		if (notifi && conversation != null && holder != null) {
			holder.addDataNotify(conversation);
		}
		showView(holder);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked because the add-friend screen is the only one started
		// for a result, and it always attaches the "conversation" extra with RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			Conversation conversation = (Conversation) data.getSerializableExtra("conversation");
			holder.addDataNotify(conversation);
			showView(holder);
		}
	}

	/**
	 * 获取消息列表
	 */
	private void getMessageList() {
		// Clearing first keeps earlier parameters from leaking into the reload; the Constants.URL
		// entry tells the holder which endpoint to call.
		holder.clearParams();
		holder.put(Constants.URL, Url.getFriends);
		holder.put("userId", HeiApplication.curUser.getUserId());
		holder.refresh();
	}

	/**
	 * Returns true at once when a user is already in memory. Otherwise it restores the user from
	 * the serialized file named by the userId preference. An empty id or a failed read counts as
	 * no user.
	 */
	private boolean checkUser() {
		if (HeiApplication.curUser == null) {
			String userId = mSp.getString("userId", null);
			User curUser = null;
			try {
				if (!StringUtil.isEmpty(userId)) {
					curUser = (User) FileUtil.readObject(this, userId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (curUser == null) {
				return false;
			} else {
				HeiApplication.curUser = curUser;
				return true;
			}
		}
		return true;
	}

	@Override
	public void onRefreshHeader() {
		getMessageList();
	}

	@Override
	public <T> void OnLoadDataFinish(ListDataHolder<T> holder) {
		showView(holder);
		refreshListView.onRefreshComplete();
	}

	private <T> void showView(ListDataHolder<T> holder) {
		// The empty view shows only when both conditions hold: a last result size of -1 and no
		// items held. Any existing item keeps the list visible.
		if (holder.getLastResultSize() == -1 && holder.getDatasCount() == 0) {
			showView(View.GONE, View.VISIBLE);
		} else {
			showView(View.VISIBLE, View.GONE);
		}
	}

	/**
	 * The parameters are named after the views they apply to and hide the same-named fields, hence
	 * the this. prefix.
	 */
	private void showView(int llContent, int tvEmpty) {
		this.llContent.setVisibility(llContent);
		this.tvEmpty.setVisibility(tvEmpty);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.tv_add:
			Intent intent = new Intent(this, AddFriendActivity.class);
			// Request code 0; onActivityResult handles the returned conversation.
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void doAfterTask(Message msg) {
		switch (msg.what) {
		case RECEIVE_HEI:
			holder.addDataNotify((Conversation) msg.obj);
			showView(holder);
			break;
		case SEND_HEI:
			StateListDrawable stateListDrawable = new StateListDrawable();
			// A StateListDrawable uses the first matching state in the order added. Pressed,
			// focused and selected are added before state_enabled, so they take precedence over
			// the random colour.
			stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, this.getResources()
					.getDrawable(R.drawable.tel_box_bg));
			stateListDrawable.addState(new int[] { android.R.attr.state_focused }, this.getResources()
					.getDrawable(R.drawable.tel_box_bg));
			stateListDrawable.addState(new int[] { android.R.attr.state_selected }, this.getResources()
					.getDrawable(R.drawable.tel_box_bg));
			colorDrawable = getColorDrawable();
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, colorDrawable);
			// The same random colour becomes the screen background.
			llMain.setBackgroundDrawable(colorDrawable);
			listView.setSelector(stateListDrawable);
			Toast.show(this, "打嗝成功!");
			// Clears the tapped conversation's red point, then passes it to addDataNotify again so
			// the list reflects the change.
			conversation.setRedPoint(0);
			holder.addDataNotify(conversation);
			break;
		}
	}

	/**
	 * Each channel comes from nextInt(256), which ranges over 0 to 255, so a draw such as (12,
	 * 200, 255) gives a fully opaque colour. An exception is logged and answered by drawing again.
	 */
	private ColorDrawable getColorDrawable() {
		ColorDrawable colorDrawable = null;
		try {
			colorDrawable = new ColorDrawable(Color.rgb(random.nextInt(256), random.nextInt(256), random
					.nextInt(256)));
		} catch (Exception e) {
			e.printStackTrace();
			colorDrawable = getColorDrawable();
		}
		return colorDrawable;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position equal to the data count is ignored: with 5 items, taps at 0 to 4 send and a
		// tap at position 5 does nothing.
		if (position != holder.getDatasCount()) {
			if (engine == null) {
				// Built once, with the handler that init created, and reused for later taps.
				engine = new ConversationEngine(this, Url.sendHei, handler);
			}
			engine.put("conversationId", holder.getDatas().get(position).getConversationId());
			engine.put("userId", HeiApplication.curUser.getUserId());
			engine.sendRequest(SEND_HEI);
			// Saved for the SEND_HEI branch of doAfterTask, which updates this conversation after
			// the send.
			conversation = holder.getDatas().get(position);
		}
	}

	@Override
	public void onCancel(Version result) {
		HeiApplication.clearActivitys();
	}
}
