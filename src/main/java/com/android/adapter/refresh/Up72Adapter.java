package com.android.adapter.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.master.R;

/**
 * ListDataHolder的adapter: 每项一行, 另有一行加载行(Footer时在数据之后, Header时在最前), 显示加载中、已全部加载或失败重试
 */
public class Up72Adapter<T> extends BaseAdapter implements View.OnClickListener
{
	private ListDataHolder<T> holder;
	private Context context;
	private Class<? extends Up72AdapterView<T>> itemViewClass;
	private ListView listView;

	public Up72Adapter(ListDataHolder<T> holder, Context context, Class<? extends Up72AdapterView<T>> itemViewClass)
	{
		this(holder, context, itemViewClass, null);
	}

	/**
	 * 传入listView时, 加载行出现即加载下一页
	 */
	public Up72Adapter(ListDataHolder<T> holder, Context context, Class<? extends Up72AdapterView<T>> itemViewClass, ListView listView)
	{
		this.holder = holder;
		this.context = context;
		this.itemViewClass = itemViewClass;
		this.listView = listView;
		holder.adapter = this;
		holder.requestStack.setContext(context);
	}

	private int loadingPosition()
	{
		return holder.mode == ListDataHolder.LoadMoreMode.Header ? 0 : holder.getDatasCount();
	}

	private int dataIndex(int position)
	{
		return holder.mode == ListDataHolder.LoadMoreMode.Header ? position - 1 : position;
	}

	@Override
	public int getCount()
	{
		return holder.getDatasCount() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return position == loadingPosition() ? null : holder.getDatas().get(dataIndex(position));
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == loadingPosition() ? 1 : 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (position == loadingPosition())
			return getLoadingView(parent);
		Up72AdapterView<T> itemView;
		if (convertView == null)
		{
			try
			{
				itemView = itemViewClass.getConstructor(Context.class).newInstance(context);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		else
			itemView = (Up72AdapterView<T>) convertView.getTag();
		int index = dataIndex(position);
		itemView.initData(holder.getDatas().get(index), index, index == holder.getDatasCount() - 1);
		return itemView.view;
	}

	private View getLoadingView(ViewGroup parent)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		if (holder.error)
		{
			View view = inflater.inflate(R.layout.layout_item_loading_error, parent, false);
			view.setOnClickListener(this);
			return view;
		}
		if (!holder.hasMore)
			return inflater.inflate(R.layout.layout_item_loading_finish, parent, false);
		if (listView != null && !holder.loading)
			holder.loadMore();
		return inflater.inflate(R.layout.layout_item_loading, parent, false);
	}

	/**
	 * Header时一页加在加载行之下: 列表仍显示原来的行, 加载行移出视野
	 */
	void keepShownRows(int added)
	{
		if (listView != null && listView.getChildCount() > 0)
			listView.setSelectionFromTop(listView.getFirstVisiblePosition() + added, listView.getChildAt(0).getTop());
	}

	/**
	 * 点击失败的加载行重试
	 */
	@Override
	public void onClick(View v)
	{
		holder.loadMore();
	}
}
