package com.android.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.master.R;

/**
 * 下拉刷新: 头部提示文字在上, 可下拉的view在下
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshHeaderListener {
		void onRefreshHeader();
	}

	public static enum PullModeEnum {
		PULL_DOWN_TO_REFRESH
	}

	private TextView headerView;
	private T pullableView;
	private PullModeEnum currentMode;
	private OnRefreshHeaderListener onRefreshHeaderListener;
	// 按下时的y, 不可下拉时为-1
	private float startY = -1;
	private boolean refreshing;
	private int touchSlop;
	// 松开即刷新的下拉距离
	private int threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setVisibility(GONE);
		addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pullableView = createPullableView(context, attrs);
		addView(pullableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createPullableView(Context context, AttributeSet attrs);

	// 可下拉的view是否在顶部
	protected abstract boolean isReadyForPull();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = !refreshing && currentMode == PullModeEnum.PULL_DOWN_TO_REFRESH && isReadyForPull() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// 在顶部往下拉时拦截, 之后的事件交给onTouchEvent
			return startY != -1 && ev.getY() - startY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (startY == -1) {
			return false;
		}
		float distance = ev.getY() - startY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			headerView.setText(distance > threshold ? R.string.pull_to_refresh_release_tips : R.string.pull_to_refresh_pull_down_tips);
			headerView.setVisibility(VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (ev.getAction() == MotionEvent.ACTION_UP && distance > threshold) {
				refreshing = true;
				headerView.setText(R.string.pull_to_refresh_refreshing_tips);
				headerView.setVisibility(VISIBLE);
				if (onRefreshHeaderListener != null) {
					onRefreshHeaderListener.onRefreshHeader();
				}
			} else {
				headerView.setVisibility(GONE);
			}
			break;
		}
		return true;
	}

	/**
	 * 刷新结束, 隐藏头部
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	public void setCurrentMode(PullModeEnum currentMode) {
		this.currentMode = currentMode;
	}

	public void setOnRefreshHeaderListener(OnRefreshHeaderListener onRefreshHeaderListener) {
		this.onRefreshHeaderListener = onRefreshHeaderListener;
	}

	public T getPullableView() {
		return pullableView;
	}
}
