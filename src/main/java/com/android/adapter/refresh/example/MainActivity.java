/*
 * Demo screen that fills a ListView of News items through a ListDataHolder and an Up72Adapter.
 * onCreate first overwrites the global Constants keys used to read a response's status, error
 * message and body, and the database name, so they are set before the holder is built. With
 * whichMode 2 the holder gets request parameters and loads its first page; with 1 the handler
 * thread writes sample rows to SQLite and its doAfterTask loads them. The receiver, registered in
 * onCreate and unregistered in onDestroy, reloads the holder and refreshes the adapter whenever
 * the refresh broadcast arrives.
 */
package com.android.adapter.refresh.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import com.android.thread.example.ItemView;
import com.android.thread.example.News;
import com.android.ui.widget.LoadingDialog;
import com.android.utils.Constants;
import com.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	private ListView listView;
	private Up72Adapter<News> adapter;
	private ListDataHolder<News> dataHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.example_activity_refresh_test);

		listView = (ListView) findViewById(R.id.listview);
		Constants.RESULT_STATE = "code";
		Constants.RESULT_ERRORMSG = "msg";
		Constants.RESULT_BODY = "news";
		Constants.DB_NAME = "test.db";

		registerReceiver(receiver, new IntentFilter(RefreshReceiver.REFRESH_UITHREAD_ACTION));
		// Created as an anonymous subclass so that News stays recorded as the generic superclass
		// argument at runtime; the instance itself is not stored.
		new BaseDAO<News>(this, "test.db") {
		};

		// Hard-coded selector: 1 takes the SQLite path, 2 the network path, and any other value
		// leaves dataHolder null when the adapter is built.
		int whichMode = 2;
		if (whichMode == 1) {
			LoadingDialog.showLoadingDialog(MainActivity.this, "loading...");
			// 方式1 使用handler sendmessage 通信
			handler.setRefreshMode(Up72Handler.Mode.SEND_RECEIVER);
			handler.startThread(1);
			dataHolder = ListDataHolder.fromListDataHolder(News.class, new SqliteRequest());
			dataHolder.setMode(ListDataHolder.LoadMoreMode.Header);
		}
        if(whichMode == 2){
			// 2 线程去请求网络
        	System.out.println("mode==2");
			dataHolder = ListDataHolder.fromListDataHolder(News.class);
			dataHolder.setMode(ListDataHolder.LoadMoreMode.Header);
			dataHolder.put("url", "http://192.168.1.48:8080/TestServer/userAction");
			dataHolder.put("method", "test2");
			dataHolder.loadMore();
			
		}
		// Built after both branches so the adapter receives whichever holder was created, and it
		// is bound to the same ListView it fills.
		adapter = new Up72Adapter<News>(dataHolder, this, ItemView.class, listView);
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
	 * Must be declared before the receiver field, because field initialisers run in textual order
	 * and the receiver is constructed with this handler.
	 */
	private Up72Handler handler = new Up72Handler(this) {
		@Override
		public void handleMessage(Message msg) {
			Log.e("handleMessage(Message msg");
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public Object doInBackground(Object object, int what) throws Exception {

			// Anonymous subclass for the same reason as in onCreate, so the DAO keeps News as its
			// generic superclass argument.
			BaseDAO<News> baseDAO = new BaseDAO<News>(MainActivity.this, "test.db") {
			};
			baseDAO.setRecursion(false);
			baseDAO.setGenerateRecursion(false);
			// The begin and end calls wrap the whole batch save in one transaction, not one per
			// row.
			baseDAO.beginTransaction();
			List<News> users = new ArrayList<News>();
			// Builds 120 sample rows with ids 1 to 120; the boolean is true only for even ids, so
			// id 2 gets true and id 3 gets false.
			for (int i = 1; i <= 120; i++) {
				News user = new News(i, "bid" + i, "关羽" + i, "男" + i, i % 2 == 0);
				System.out.println("--------------------------" + user);
				users.add(user);
			}
			baseDAO.saveOrUpdate(users);
			baseDAO.endTransaction();
			return users;
		}

		@Override
		public void doAfterTask(Message msg) {
			Log.e("doAfterTask(Message message)");
			switch (msg.what) {
			// Case 1 pairs with the value passed to startThread in mode 1; other message codes are
			// ignored.
			case 1:// 测试用
				dataHolder.loadMore();
				adapter.notifyDataSetChanged();
				LoadingDialog.dismissLoadingDialog();
				break;
			default:
				break;
			}

		}

	};


	/**
	 * Takes the handler declared above, then on each refresh broadcast loads the next page into
	 * the holder, tells the adapter to redraw and dismisses the loading dialog.
	 */
	private RefreshReceiver receiver = new RefreshReceiver(handler) {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("donReceive(Context context, Intent intent)");
			dataHolder.loadMore();
			adapter.notifyDataSetChanged();
			LoadingDialog.dismissLoadingDialog();
		}
	};


	/**
	 * Returns the Wi-Fi MAC address, or null when the Wi-Fi service or its connection info is
	 * unavailable; the IP is only printed, as the raw int in decimal rather than in dotted form.
	 */
	public String getAddress() {
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			int ipAddress = info.getIpAddress();

			String ip = Integer.toString(ipAddress);
			System.out.println("," + "ip:" + ip);
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}
}
