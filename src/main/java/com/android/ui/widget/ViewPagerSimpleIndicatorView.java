package com.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 一排圆点, 标出ViewPager的当前页
 */
public class ViewPagerSimpleIndicatorView extends LinearLayout {

	public ViewPagerSimpleIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(android.view.Gravity.CENTER);
	}

	public void setSize(int size) {
		removeAllViews();
		int dot = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < size; i++) {
			LayoutParams params = new LayoutParams(dot, dot);
			params.setMargins(dot / 2, 0, dot / 2, 0);
			addView(new View(getContext()), params);
		}
	}

	public void setCurItem(int cur) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == cur ? 0xffff6f00 : 0xffbdbdbd);
			getChildAt(i).setBackgroundDrawable(dot);
			getChildAt(i).setSelected(i == cur);
		}
	}
}
