/*
 * Connects both HTTP backends to an engine: Volley success and error callbacks and AsyncHttpClient
 * success and failure callbacks share the same handling. A reply containing the status key is
 * checked with the engine's parser and sent to onSuccess or onFailure; a reply without it is
 * parsed as a whole. Parse exceptions are turned into a failure result so the engine's onFailure
 * still runs.
 */
package com.android.net;

import android.util.Log;

import com.android.net.parse.NetResult;
import com.android.utils.Constants;
import com.android.utils.StringUtil;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class DefaultResponseListener extends AsyncHttpResponseHandler implements NetResponseListener<String> {
	private static final String TAG = "DefaultResponseListener";
	private BaseEngine<?> engine;

	public DefaultResponseListener(BaseEngine<?> engine) {
		this.engine = engine;
	}

	@Override
	public void onResponse(String response) {
		operatorSuccessResponse(response);
	}

	private void operatorSuccessResponse(String response) {
		Log.i(TAG, "url=" + engine.url + "   response :" + response);
		// Plain substring check, so the status key text appearing anywhere in the reply, even
		// inside a value, selects the status path.
		if (response.contains(Constants.RESULT_STATE)) {
			NetResult netResult = engine.parse.parseResultCode(response);
			if (netResult.isSuccess()) {// 成功
				operatorResult(response, netResult);
			} else {// 失败
				engine.onFailure(netResult);
			}
		} else {
			operatorResult(response, null);
		}
	}

	/**
	 * 解析响应，解析出错时按失败处理
	 * @param response
	 * @param netResult 没有状态字段时为null
	 */
	private void operatorResult(String response, NetResult netResult) {
		try {
			if (netResult == null) {// 非规定格式的json 整体按url解析
				engine.onSuccess(engine.parse.parse(response, engine.url));
			} else {
				// With autoParse the body is mapped onto the engine's bean class, using the whole
				// reply when the body is empty; otherwise the body is parsed with the engine's url
				// as the second argument.
				if (engine.autoParse) {
					// 采用指定的javabean解析body body为空时解析整个响应
					engine.onSuccess(engine.parse.parse(StringUtil.isEmpty(netResult.getBody()) ? response : netResult.getBody(), engine.getActualTypeClass()));
				} else {// body按url解析
					engine.onSuccess(engine.parse.parse(netResult.getBody(), engine.url));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Wraps the exception message and the raw reply in a failure result so onFailure shows
			// that message.
			netResult = new NetResult(Constants.JSON_STATE_FAILURE, e.getMessage(), response);
			engine.onFailure(netResult);
		}

	}

	@Override
	public void onSuccess(String response) {
		operatorSuccessResponse(response);
	}

	@Override
	public void onFailure(Throwable error) {
		engine.onServerFailure(error);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		engine.onServerFailure(error);
	}

}
