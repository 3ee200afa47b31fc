/*
 * Data source contract: set a Context, request data of a class into a LoadMoreData, report its
 * type.
 */
package com.android.adapter.refresh;

import android.content.Context;

import java.util.Map;

public interface RequestStack
{
	/**
	 * 设置Context
	 */
	void setContext(Context context);


	/**
	 * 请求数据
	 */
	<T> void requestData(Class<T> clazz, Map<String, Object> params, LoadMoreData<T> loadMoreData);


	/**
	 * 请求类型
	 */
	LoadMoreData.RequestType getRequestType();
}
