package com.android.adapter.refresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页列表的数据: 通过RequestStack按页请求, params中加入page(从1开始)和pageSize
 */
public class ListDataHolder<T>
{
	/**
	 * 加载行的位置
	 */
	public static enum LoadMoreMode
	{
		Header, Footer
	}

	private Class<T> clazz;
	RequestStack requestStack;
	private Map<String, Object> params = new HashMap<String, Object>();
	private List<T> datas = new ArrayList<T>();
	private List<LoadMoreData.OnLoadDataFinishListener> listeners = new ArrayList<LoadMoreData.OnLoadDataFinishListener>();
	private int page;// 已加载的页数
	private int pageSize = 20;
	private int lastResultSize = -1;
	private int requestCount;// 只处理最后一次请求的应答
	LoadMoreMode mode = LoadMoreMode.Footer;
	boolean loading;// 请求中
	boolean error;// 上次请求失败
	boolean hasMore = true;// 上一页是满的, 还可能有下一页
	Up72Adapter<T> adapter;

	public static <T> ListDataHolder<T> fromListDataHolder(Class<T> clazz)
	{
		return fromListDataHolder(clazz, new NetRequest());
	}

	public static <T> ListDataHolder<T> fromListDataHolder(Class<T> clazz, RequestStack requestStack)
	{
		ListDataHolder<T> holder = new ListDataHolder<T>();
		holder.clazz = clazz;
		holder.requestStack = requestStack;
		return holder;
	}

	public void put(String key, Object value)
	{
		params.put(key, value);
	}

	public void clearParams()
	{
		params.clear();
	}

	/**
	 * 请求第一页, 替换现有数据
	 */
	public void refresh()
	{
		request(1);
	}

	/**
	 * 请求下一页, 加在现有数据之后(Header时之前)
	 */
	public void loadMore()
	{
		request(page + 1);
	}

	private void request(final int page)
	{
		final int count = ++requestCount;
		loading = true;
		error = false;
		Map<String, Object> map = new HashMap<String, Object>(params);
		map.put("page", page);
		map.put("pageSize", pageSize);
		requestStack.requestData(clazz, map, new LoadMoreData<T>()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleRequestSuccess(Object object)
			{
				if (count != requestCount)
					return;
				List<T> list = new ArrayList<T>();
				if (object instanceof List)
					list = (List<T>) object;
				else if (object != null)
					list.add((T) object);
				if (page == 1)
					datas.clear();
				datas.addAll(mode == LoadMoreMode.Header ? 0 : datas.size(), list);
				ListDataHolder.this.page = list.isEmpty() ? page - 1 : page;
				lastResultSize = list.isEmpty() ? -1 : list.size();
				hasMore = list.size() >= pageSize;
				finish(false);
				if (mode == LoadMoreMode.Header && adapter != null)
					adapter.keepShownRows(list.size());
			}

			@Override
			public void handleReuqestError(String errorMsg)
			{
				if (count != requestCount)
					return;
				lastResultSize = -1;
				finish(true);
			}
		});
	}

	private void finish(boolean error)
	{
		loading = false;
		this.error = error;
		if (adapter != null)
			adapter.notifyDataSetChanged();
		for (LoadMoreData.OnLoadDataFinishListener listener : listeners)
			listener.OnLoadDataFinish(this);
	}

	/**
	 * 替换相等(equals)的一项, 没有则加在最前, 并刷新adapter
	 */
	public void addDataNotify(T data)
	{
		int index = datas.indexOf(data);
		if (index >= 0)
			datas.set(index, data);
		else
			datas.add(0, data);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public List<T> getDatas()
	{
		return datas;
	}

	public int getDatasCount()
	{
		return datas.size();
	}

	/**
	 * 上次应答带来的条数, 没有带来数据或失败时为-1
	 */
	public int getLastResultSize()
	{
		return lastResultSize;
	}

	public void setMode(LoadMoreMode mode)
	{
		this.mode = mode;
	}

	public void addOnLoadDataFinishListener(LoadMoreData.OnLoadDataFinishListener listener)
	{
		listeners.add(listener);
	}
}
