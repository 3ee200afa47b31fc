package com.android.thread.example;

import android.content.Context;
import android.widget.TextView;

import com.android.adapter.refresh.Up72AdapterView;
import com.android.master.R;

/**
 * 示例列表的一行, 显示名字
 */
public class ItemView extends Up72AdapterView<News> {

	public ItemView(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.examle_adapter_refresh_list_item;
	}

	@Override
	protected Object initViewHolder() {
		return view.findViewById(R.id.tv_title);
	}

	@Override
	protected void initData(News item, int position, boolean flag) {
		((TextView) tag).setText(item.getName());
	}
}
