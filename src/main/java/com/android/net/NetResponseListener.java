package com.android.net;

import com.android.volley.Response;

public interface NetResponseListener<T> extends Response.ErrorListener, Response.Listener<T> {

	/**
	 * 适用AsyncHttpClient 不适用于Volley
	 * 
	 * @param response
	 */
	public void onSuccess(T response);

	/**
	 * 适用AsyncHttpClient 不适用于Volley
	 * 
	 * @param throwable
	 */
	public void onFailure(Throwable throwable);
}
