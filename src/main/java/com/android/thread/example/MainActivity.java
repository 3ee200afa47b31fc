/*
 * Example screen that writes 1000 News rows to SQLite on a background thread and then shows a list
 * backed by a data holder. The handler runs in SEND_RECEIVER mode, so the result comes back as a
 * broadcast to the registered receiver. That receiver loads more data into the holder, refreshes
 * the adapter and closes the loading dialog. The receiver is registered before startThread so the
 * broadcast is not missed, and it is unregistered in onDestroy.
 */
package com.android.thread.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.android.adapter.refresh.ListDataHolder;
import com.android.adapter.refresh.SqliteRequest;
import com.android.adapter.refresh.Up72Adapter;
import com.android.master.R;
import com.android.sqlite.BaseDAO;
import com.android.thread.RefreshReceiver;
import com.android.thread.Up72Handler;
import com.android.ui.widget.LoadingDialog;
import com.android.utils.Constants;
import com.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity{
	private ListView listView;
	private Up72Adapter<News> adapter;
	private ListDataHolder<News> dataHolder;
	/**
	 * Built with the activity as context, which setRefreshMode requires for broadcast mode.
	 */
	private Up72Handler handler = new Up72Handler(this) {

		// Overriding handleMessage replaces the dispatch to doAfterTask, so messages sent to this
		// handler are only logged.
		@Override
		public void handleMessage(Message msg) {
			Log.e("handleMessage(Message msg");
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public Object doInBackground(Object object, int operationType)
				throws Exception {
			BaseDAO<News> dao = new BaseDAO<News>(MainActivity.this,
					"test.db") {
			};
			dao.setRecursion(false);// 是否递归
			dao.setGenerateRecursion(false);
			dao.beginTransaction();
			List<News> users = new ArrayList<News>();
			for (int i = 1; i <= 1000; i++) {
				// For i=2 this builds News(2, "bid2", "关羽2", "男2", true); an odd i gives false.
				News user = new News(i, "bid" + i, "关羽" + i, "男" + i, i % 2 == 0);
				System.out.println("--------------------------" + user);
				users.add(user);
			}
			dao.saveOrUpdate(users);
			dao.endTransaction();
			// The list becomes msg.obj; an ArrayList is Serializable, so in SEND_RECEIVER mode it
			// travels inside the bean Message extra.
			return users;
		}

		@Override
		public void doAfterTask(Message message) {
			// what holds the operation type, which is 1 from startThread(1); ERROR (-100) matches
			// no case and is ignored.
			switch (message.what) {
			case 1:
				dataHolder.loadMore();// 上拉加载更多数据
				adapter.notifyDataSetChanged();
				LoadingDialog.dismissLoadingDialog();
				break;
			}
		}
	};
	/**
	 * Overrides onReceive entirely, so the handler passed to the constructor never receives the
	 * broadcast message.
	 */
	private RefreshReceiver receiver = new RefreshReceiver(handler) {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("donReceive(Context context, Intent intent)");
			dataHolder.loadMore();// 上拉加载更多数据
			adapter.notifyDataSetChanged();
			LoadingDialog.dismissLoadingDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_activity_refresh_test);
		listView = (ListView) findViewById(R.id.listview);
		Constants.RESULT_STATE = "code";
		Constants.RESULT_ERRORMSG = "msg";
		Constants.RESULT_BODY = "news";
		Constants.DB_NAME = "test.db";

		IntentFilter refreshFilter = new IntentFilter(
				RefreshReceiver.REFRESH_UITHREAD_ACTION);
		// Android 13 added the exported flag for runtime receivers; NOT_EXPORTED accepts only
		// broadcasts from this app, matching the package-scoped intent from Up72Handler.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, refreshFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, refreshFilter);
		}
		int type = 1;
		if (type == 1) {// 快速创建ListDataHolder
			LoadingDialog.showLoadingDialog(this, "loading...");

			// Must come before startThread, because the pool thread reads refreshMode when the
			// work finishes.
			handler.setRefreshMode(Up72Handler.Mode.SEND_RECEIVER);
			// onReceive uses dataHolder and adapter, which are assigned only after this call
			// returns.
			handler.startThread(1);

			dataHolder = ListDataHolder.fromListDataHolder(
					News.class, new SqliteRequest());
			dataHolder.setMode(ListDataHolder.LoadMoreMode.Footer);
		}

		adapter = new Up72Adapter<News>(dataHolder,
				this, ItemView.class, listView);

		listView.setAdapter(adapter);

	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * Returns null when WifiManager or the connection info is unavailable; the IP is printed as
	 * the raw int in decimal.
	 */
	public String getAddress() {
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			String ip = Integer.toString(info.getIpAddress());
			System.out.println(",ip:" + ip);
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}
}
