package com.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentViewId(), container, false);
		findViewById(view);
		init();
		return view;
	}

	protected abstract int getContentViewId();

	protected abstract void findViewById(View view);

	protected abstract void init();
}
