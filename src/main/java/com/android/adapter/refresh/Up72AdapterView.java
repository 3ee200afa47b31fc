package com.android.adapter.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Up72Adapter的一行: 子类须有(Context)构造方法, 由adapter反射创建
 */
public abstract class Up72AdapterView<T>
{
	/** 由getLayoutId()创建的行 */
	protected View view;
	/** initViewHolder()的返回值 */
	protected Object tag;

	public Up72AdapterView(Context context)
	{
		view = LayoutInflater.from(context).inflate(getLayoutId(), null);
		view.setTag(this);
		tag = initViewHolder();
	}

	protected abstract int getLayoutId();

	/**
	 * 在view创建后调用一次, 返回值存入tag
	 */
	protected abstract Object initViewHolder();

	/**
	 * 显示一项; flag为true表示这是最后一条数据
	 */
	protected abstract void initData(T item, int position, boolean flag);
}
