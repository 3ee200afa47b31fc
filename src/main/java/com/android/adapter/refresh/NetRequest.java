/*
 * Sends a network request for a RequestStack caller. requestData reads the URL from the params map
 * and builds an inner engine with the parser, all params and the headers. The engine reports each
 * outcome to the given LoadMoreData. The Context is cleared after each send.
 */
package com.android.adapter.refresh;

import android.content.Context;
import android.util.Log;

import com.android.net.BaseEngine;
import com.android.net.IHttpClient;
import com.android.net.parse.IResultParse;
import com.android.net.parse.NetResult;
import com.android.utils.Constants;
import com.android.utils.StringUtil;

import java.util.Map;

public class NetRequest extends BaseNetRequest
{
	protected IResultParse parse;
	protected boolean autoParse;

	public NetRequest()
	{
		// Defaults to the fastjson parser, auto-parsing on, no Context.
		this(IHttpClient.ParseType.fastjson.getJsonParse(), true, null);
	}

	public NetRequest(Context context)
	{
		this(IHttpClient.ParseType.fastjson.getJsonParse(), true, context);
	}

	public NetRequest(IResultParse parse, boolean autoParse, Context context)
	{
		this.context = context;
		this.parse = parse;
		this.autoParse = autoParse;
	}

	public NetRequest(IResultParse parse, Context context)
	{
		this(parse, true, context);
	}


	public NetRequest(IResultParse parse)
	{
		this(parse, true, null);
	}

	public void setParse(IResultParse parse)
	{
		this.parse = parse;
	}

	@Override
	public <T> void requestData(Class<T> clazz, Map<String, Object> params, LoadMoreData<T> loadMoreData)
	{
		Object url = params.get(Constants.URL);
		// If the URL is judged empty, nothing is sent and loadMoreData gets no callback.
		if (!StringUtil.isEmpty(url))
		{
			NetEngine<T> engine = new NetEngine<T>(clazz, url.toString(), autoParse, loadMoreData);
			engine.setParse(parse);
			engine.putAll(params);
			engine.addAllHeader(headers);
			engine.sendRequest();
			// The engine took the Context in its constructor, so later engines get null unless
			// setContext is called again.
			context = null;
		}
	}

	@Override
	public LoadMoreData.RequestType getRequestType()
	{
		return LoadMoreData.RequestType.NET;
	}


	/**
	 * Each callback calls onRequestFinished before notifying loadMoreData.
	 */
	private class NetEngine<T> extends BaseEngine<T>
	{
		private LoadMoreData<T> loadMoreData;

		public NetEngine(Class<T> clazz, String url, boolean autoParse, LoadMoreData<T> loadMoreData)
		{
			// Reads the outer Context at construction, so setContext must come before requestData.
			super(clazz, NetRequest.this.context, url, autoParse);
			this.loadMoreData = loadMoreData;
		}

		@Override
		protected void onSuccess(Object object)
		{
			onRequestFinished();
			loadMoreData.handleRequestSuccess(object);
		}

		@Override
		protected void onFailure(NetResult state)
		{
			onRequestFinished();
			loadMoreData.handleReuqestError(state.getErrorMsg());
		}

		@Override
		protected void onServerFailure(Throwable error)
		{
			// The caller gets only Constants.ERROR, not the throwable.
			Log.e(getClass().getSimpleName(), error.toString());
			onRequestFinished();
			loadMoreData.handleReuqestError(Constants.ERROR);
		}
	}
}
