/*
 * Robolectric test of a ListDataHolder of Conversation rows against the local HTTPS backend that
 * Backend starts. It registers three users and adds the second and third as friends of the first.
 * It then checks refresh, loadMore, a failing request and the retry row. Each finished load is
 * recorded through the finish listener, and Backend.waitFor runs the main looper until the
 * expected count is reached, so each assertion runs only after its response has been handled.
 */
package com.android.adapter.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.TextView;

import com.android.Backend;
import com.android.utils.Constants;
import com.valvirix.hei.R;
import com.valvirix.hei.adapter.MessageItemView;
import com.valvirix.hei.bean.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListDataHolderTest {

	@Before
	public void setUp() throws Exception {
		// The backend's envelope uses result, code and errorMsg, so the shared keys are switched
		// before any request goes out.
		Constants.RESULT_BODY = "result";
		Constants.RESULT_STATE = "code";
		Constants.RESULT_ERRORMSG = "errorMsg";
		Constants.JSON_STATE_SUCCESS = 0;
		// Each test starts the backend with empty data, so the same phone numbers can be
		// registered again.
		Backend.start();
	}

	@After
	public void tearDown() throws Exception {
		Backend.stop();
	}

	/**
	 * Reads an item row's tv_name, or the row itself when it has none and is a TextView, such as
	 * the loading row.
	 */
	private static String text(android.view.View view) {
		TextView name = (TextView) view.findViewById(R.id.tv_name);
		return ((TextView) (name == null ? view : name)).getText().toString();
	}

	@Test
	public void netRequestRefreshesLoadsMoreAndFails() throws Exception {
		String userId = Backend.register("13800000001", "张三").getString("userId");
		Backend.register("13800000002", "李四");
		Backend.register("13800000003", "王五");
		Backend.call("/GeDou/user_addFriend", "phone", "13800000002", "userId", userId);
		Backend.call("/GeDou/user_addFriend", "phone", "13800000003", "userId", userId);

		Context context = RuntimeEnvironment.getApplication();
		ListDataHolder<Conversation> holder = ListDataHolder.fromListDataHolder(Conversation.class);
		final List<Integer> answers = new ArrayList<>();
		holder.addOnLoadDataFinishListener(new LoadMoreData.OnLoadDataFinishListener() {
			@Override
			public <T> void OnLoadDataFinish(ListDataHolder<T> h) {
				// Records getLastResultSize for every finished load; the length of this list
				// doubles as a count of loads.
				answers.add(h.getLastResultSize());
			}
		});
		// the adapter hands its context to the NetRequest, as on the home screen
		Up72Adapter<Conversation> adapter = new Up72Adapter<Conversation>(holder, context, MessageItemView.class);
		// The holder carries the request URL under Constants.URL, next to the form fields.
		holder.put(Constants.URL, "https://www.backend.example/GeDou/user_getUserList");
		holder.put("userId", userId);

		// the first request goes through Volley (NetRequest got the context), later ones through AsyncHttpClient
		holder.refresh();
		Backend.waitFor(() -> answers.size() == 1);
		// The loading dialog must be closed once the first answer has been handled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, holder.getLastResultSize());
		// Both friends appear, with the third registered user in the first row and the second in
		// the next.
		assertEquals("王五", text(adapter.getView(0, null, null)));
		assertEquals("李四", holder.getDatas().get(1).getUserName());
		// the stand-in ignores paging: loadMore appends the same two, refresh replaces them
		holder.loadMore();
		Backend.waitFor(() -> answers.size() == 2);
		assertEquals(4, holder.getDatasCount());
		holder.refresh();
		Backend.waitFor(() -> answers.size() == 3);
		assertEquals(2, holder.getDatasCount());
		// With 2 data rows, position 2 is the loading row, which now shows the text that
		// everything has been loaded.
		assertEquals("已全部加载", text(adapter.getView(2, null, null)));

		// an unknown user: errorMsg reaches handleReuqestError, the data stay, the loading row offers a retry
		holder.put("userId", "nobody");
		holder.loadMore();
		Backend.waitFor(() -> answers.size() == 4);
		// A failed load reports -1 instead of a result size.
		assertEquals(-1, holder.getLastResultSize());
		assertEquals(2, holder.getDatasCount());
		// Position 2 is now the failure row; clicking it below repeats the load with the userId
		// restored first.
		android.view.View retry = adapter.getView(2, null, null);
		assertEquals("加载失败,点击重试", text(retry));
		holder.put("userId", userId);
		retry.performClick();
		Backend.waitFor(() -> answers.size() == 5);
		// The retry works like loadMore: the same two friends are appended to the two that were
		// kept.
		assertEquals(4, holder.getDatasCount());
	}
}
