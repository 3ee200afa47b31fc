/*
 * Robolectric tests of the example screen, which saves news rows in the background and pages them
 * into a list, plus a check of fastjson parsing into News. The first test waits for page one and
 * scrolls the loading row into view to get page two. It then repeats this with a Header-mode
 * holder, where each page is placed above the rows already loaded. The @After hook restores the
 * keys the example screen reassigns, so later tests in the same JVM see the defaults.
 */
package com.android.adapter.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.android.Backend;
import com.android.master.R;
import com.android.net.IHttpClient;
import com.android.thread.example.ItemView;
import com.android.thread.example.MainActivity;
import com.android.thread.example.News;
import com.android.utils.Constants;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadExampleTest {

	@After
	public void restoreConstants() {
		// the example screen sets its own keys
		Constants.RESULT_BODY = "data";
		Constants.RESULT_STATE = "code";
		Constants.RESULT_ERRORMSG = "msg";
		Constants.DB_NAME = "up72.db";
	}

	@Test
	public void savedNewsArePagedBackIntoTheList() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView listView = (ListView) activity.findViewById(R.id.listview);
		final Up72Adapter<?> adapter = (Up72Adapter<?>) listView.getAdapter();

		// the 1000 rows are saved in the background, the broadcast loads the first page
		Backend.waitFor(() -> adapter.getCount() > 1);
		for (int i = 0; i < 20; i++) {
			// The first page holds items 1 to 20, in order.
			assertEquals("关羽" + (i + 1), ((News) adapter.getItem(i)).getName());
		}

		// the loading row coming into view brings the next page
		adapter.getView(20, null, listView);
		// 41 = 40 news rows plus the loading row.
		Backend.waitFor(() -> adapter.getCount() == 41);
		assertEquals("关羽21", ((News) adapter.getItem(20)).getName());
		assertEquals("关羽40", ((News) adapter.getItem(39)).getName());

		// Header mode: a page goes under the loading row, the list keeps its rows and the loading row leaves the view
		ListDataHolder<News> holder = ListDataHolder.fromListDataHolder(News.class, new SqliteRequest());
		holder.setMode(ListDataHolder.LoadMoreMode.Header);
		listView.setAdapter(new Up72Adapter<News>(holder, activity, ItemView.class, listView));
		Backend.waitFor(() -> holder.getDatasCount() >= 20);
		// Lets pending delayed posts run; the count must still be 20 afterwards, which shows no
		// extra page was loaded on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(20, holder.getDatasCount());
		// Scrolling to the top brings the header loading row into view, and that row asks for page
		// two.
		listView.setSelection(0);
		Backend.waitFor(() -> holder.getDatasCount() >= 40);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(40, holder.getDatasCount());
		// Page two, with items 21 to 40, sits ahead of page one in the data.
		assertEquals("关羽21", holder.getDatas().get(0).getName());
		// The row after the first visible one is still item 1, so the list kept its place instead
		// of jumping to the new rows.
		assertEquals("关羽1", ((News) listView.getItemAtPosition(listView.getFirstVisiblePosition() + 1)).getName());
	}

	@Test
	public void newsIsReadFromJsonWithItsFieldNames() {
		List<?> news = (List<?>) IHttpClient.ParseType.fastjson.getJsonParse()
				.parse("[{\"id\":3,\"bid\":\"bid3\",\"name\":\"关羽3\",\"sex\":\"男3\",\"isRead\":true}]", News.class);
		// The two objects are compared through their toString output.
		assertEquals(new News(3, "bid3", "关羽3", "男3", true).toString(), news.get(0).toString());
	}
}
