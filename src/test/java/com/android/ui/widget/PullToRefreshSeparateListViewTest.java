/*
 * Drives PullToRefreshSeparateListView with synthetic touch sequences. A short pull must not start
 * a refresh. A pull past the threshold must call the refresh listener once and keep the header
 * visible with its refreshing text until onRefreshComplete hides it again.
 */
package com.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.android.ui.widget.pulltorefresh.PullToRefreshSeparateListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshSeparateListViewTest {
	private int refreshes;

	/**
	 * The gesture goes down at x 50, y 10, moves halfway, moves the full distance, and lifts
	 * there, at event times 0, 10, 20 and 30. For a distance of 200 the moves reach y 110 and then
	 * 210.
	 */
	private void pull(View view, float distance) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 10 + distance / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
	}

	@Test
	public void pullDownPastThresholdRefreshesUntilComplete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshSeparateListView view = new PullToRefreshSeparateListView(activity, null);
		view.getPullableView().setAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		view.setCurrentMode(PullToRefreshBase.PullModeEnum.PULL_DOWN_TO_REFRESH);
		view.setOnRefreshHeaderListener(() -> refreshes++);
		activity.setContentView(view);
		// Running the main looper lets layout finish before child 0 is read as the header
		// TextView.
		shadowOf(Looper.getMainLooper()).idle();
		TextView header = (TextView) view.getChildAt(0);

		// a short pull only shows the tips while pulling
		pull(view, 30);
		assertEquals(0, refreshes);
		assertEquals(View.GONE, header.getVisibility());

		pull(view, 200);
		assertEquals(1, refreshes);
		assertEquals(View.VISIBLE, header.getVisibility());
		assertEquals("正在刷新…", header.getText().toString());

		view.onRefreshComplete();
		assertEquals(View.GONE, header.getVisibility());
	}
}
