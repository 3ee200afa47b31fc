/*
 * Supplies a plain ListView as the pullable child of PullToRefreshBase. It reports when the list
 * is scrolled to its very top, which is when a downward pull may begin.
 */
package com.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新的ListView
 */
public class PullToRefreshSeparateListView extends PullToRefreshBase<ListView> {

	public PullToRefreshSeparateListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createPullableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getPullableView();
		// Ready only when the first item is shown and its top edge is not scrolled above the list;
		// an empty list also counts as ready, and getChildAt(0) is never reached then.
		return listView.getFirstVisiblePosition() == 0
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
	}
}
