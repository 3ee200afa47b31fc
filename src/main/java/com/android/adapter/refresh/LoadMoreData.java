package com.android.adapter.refresh;

/**
 * RequestStack的应答: ListDataHolder为每次请求建一个, 成功或失败都只回调一次
 */
public abstract class LoadMoreData<T>
{
	/**
	 * 请求类型
	 */
	public static enum RequestType
	{
		NET, SQLITE
	}

	/**
	 * 每次应答(成功或失败)处理完后回调
	 */
	public interface OnLoadDataFinishListener
	{
		<T> void OnLoadDataFinish(ListDataHolder<T> holder);
	}

	/**
	 * 请求成功
	 * 
	 * @param object
	 *            一页数据的List, 或单个bean
	 */
	public abstract void handleRequestSuccess(Object object);

	/**
	 * 请求失败
	 */
	public abstract void handleReuqestError(String errorMsg);
}
