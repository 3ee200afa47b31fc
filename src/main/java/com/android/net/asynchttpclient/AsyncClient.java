/*
 * Adapts the loopj AsyncHttpClient to IHttpClient. Parameters collect in a pending RequestParams,
 * from setParamters or setParams, until send uses them. send adds the headers, passes the listener
 * to loopj as its response handler for GET or POST, then clears the pending parameters. Parameters
 * for a request must therefore be set before send and are not kept after it.
 */
package com.android.net.asynchttpclient;

import com.android.net.IHttpClient;
import com.android.net.NetResponseListener;
import com.android.utils.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

public class AsyncClient implements IHttpClient {
	/**
	 * Headers added in send stay on this client, so they also go out with later requests.
	 */
	protected AsyncHttpClient client;
	/**
	 * Pending parameters for the next send; null means none are pending.
	 */
	protected RequestParams params;

	public AsyncClient() {
		client = new AsyncHttpClient();
		client.setTimeout(30000);
	}

	@Override
	public void setParamters(Map<String, ? extends Object> paramters) {
		// A null or empty map leaves params as it was, which may still be null.
		if (paramters != null && paramters.size() > 0) {
			// Reuses any pending params, so repeated calls add to one parameter set.
			if (params == null) {
				params = new RequestParams();
			}
			for (Map.Entry<String, ? extends Object> entry : paramters.entrySet()) {
				// File values go as an upload stream under the file's own name; other values go as
				// their toString text, and null stays null.
				if (entry.getValue() instanceof File) {
					File file = (File) entry.getValue();
					InputStream in = null;
					try {
						in = new FileInputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					params.put(entry.getKey(),in,file.getName());
				} else {
					params.put(entry.getKey(),
							entry.getValue() == null ? null : entry.getValue().toString());
				}
			}
		}
	}

	@Override
	public void send(String url, RequestMethod requestMethod,
			Map<String, ? extends Object> parameter,Map<String, String> headers,
			NetResponseListener<? extends Object> responseListener) {
		// Nothing is sent unless the url is non-empty and the listener is also an
		// AsyncHttpResponseHandler, because it is cast and handed straight to loopj.
		if (!StringUtil.isEmpty(url) && responseListener != null
				&& responseListener instanceof AsyncHttpResponseHandler) {
			// The parameter argument is ignored when parameters were already set through
			// setParamters or setParams.
			if (params == null) {
				setParamters(parameter);
			}
			if (headers!=null&&headers.size()>0) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					// Headers with an empty key or value are skipped.
					if (!StringUtil.isEmpty(header.getKey())&&!StringUtil.isEmpty(header.getValue())) {
						client.addHeader(header.getKey(), header.getValue());
					}
				}
			}
			// Only GET and POST are dispatched; any other method sends nothing, but the pending
			// params are still cleared below.
			switch (requestMethod) {
			case GET:
				client.get(url, params,
						(AsyncHttpResponseHandler) responseListener);
				break;
			case POST:
				client.post(url, params,
						(AsyncHttpResponseHandler) responseListener);
				break;
			default:
				break;
			}
			// Cleared so the next send starts without this request's parameters.
			params = null;
		}
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

}
