/*
 * Shows four local HTML welcome pages in a ViewPager with a dot indicator and moves to the next
 * page every 7 seconds. After the last page, or on onClick, it opens MainActivity and finishes. A
 * Timer posts to the handler, doAfterTask advances the page, and each page selection, whether by
 * timer or by swipe, restarts the 7-second wait.
 */
package com.valvirix.hei.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.thread.IThreadTask;
import com.android.thread.Up72Handler;
import com.android.ui.widget.ViewPagerSimpleIndicatorView;
import com.valvirix.hei.R;
import com.valvirix.hei.adapter.WebViewAdapter;
import com.valvirix.hei.fragments.WelcomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, IThreadTask {

	private ViewPager							viewPager;
	private List<Fragment>						fragments;
	private ViewPagerSimpleIndicatorView	indic;
	private WebViewAdapter							adapter;
	private Timer								timer;
	private WelComeTask							task;
	/**
	 * Index of the current page; onPageSelected keeps it in step with the pager and doAfterTask
	 * advances it.
	 */
	private int									position;

	private Up72Handler							handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		viewPager = (ViewPager) findViewById(R.id.vp_content);
		indic = (ViewPagerSimpleIndicatorView) findViewById(R.id.vp_dot);

		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(0);
		handler = new Up72Handler(this, this);
		fragments = new ArrayList<Fragment>();
		fragments.add(new WelcomeFragment("file:///android_asset/1.html"));
		fragments.add(new WelcomeFragment("file:///android_asset/2.html"));
		fragments.add(new WelcomeFragment("file:///android_asset/3.html"));
		fragments.add(new WelcomeFragment("file:///android_asset/4.html"));

		adapter = new WebViewAdapter(getSupportFragmentManager(), fragments, this);

		indic.setSize(4);
		indic.setCurItem(0);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		initTask();
	}

	private void initTask() {
		clearTimer();
		timer = new Timer();
		task = new WelComeTask();
		// Because each call cancels and reschedules, the next tick comes a full 7 seconds after
		// the latest page change.
		timer.schedule(task, 7000, 7000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearTimer();
	}

	private void clearTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			task = null;
		}
	}

	private class WelComeTask extends TimerTask {

		@Override
		public void run() {
			// Only posts a message; the page change happens in doAfterTask, not on the Timer
			// thread.
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * Public way to skip the remaining pages; the timer is stopped first so a late tick cannot
	 * move the pager.
	 */
	public void onClick(View v) {
		clearTimer();
		goMainActivity();
	}

	private void goMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public Object doInBackground(Object object, int operationType) throws Exception {

		// Nothing runs in the background; the handler carries only the timer ticks.
		return null;
	}

	@Override
	public void doAfterTask(Message message) {
		// Example with 4 pages: at position 3 a tick makes it 4, which equals getCount, so the
		// activity leaves for MainActivity. Otherwise setCurrentItem fires onPageSelected, which
		// restarts the timer.
		position++;
		if (adapter.getCount() == position) {
			clearTimer();
			goMainActivity();
		} else {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.position = position;
		indic.setCurItem(position);
		initTask();
	}

	@Override
	public void onPreExecute() {
	}
}
