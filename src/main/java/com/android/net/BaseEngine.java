/*
 * Base for one HTTP request: callers fill params and headers, optionally encrypting values, then
 * sendRequest sends them to mServerIp plus url through an IHttpClient that is static and so shared
 * by every engine. The response listener, by default a DefaultResponseListener, parses the reply
 * and calls back onSuccess, onFailure or onServerFailure, which subclasses override; results can
 * be posted to an Up72Handler tagged with the what code given at send time. params and headers are
 * dropped after each send, so they must be added again for every request.
 */
package com.android.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.master.R;
import com.android.net.IHttpClient.ClientType;
import com.android.net.IHttpClient.ParseType;
import com.android.net.IHttpClient.RequestMethod;
import com.android.net.parse.IResultParse;
import com.android.net.parse.NetResult;
import com.android.thread.Up72Handler;
import com.android.ui.widget.LoadingDialog;
import com.android.ui.widget.Toast;
import com.android.utils.Constants;
import com.android.utils.Log;
import com.android.utils.StringUtil;
import com.android.utils.security.SecurityType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class BaseEngine<T> {
	protected String url;
	protected Map<String, Object> params;
	protected Map<String, String> headers;
	protected RequestMethod method;
	protected Context context;
	protected boolean autoParse;
	protected ClientType clientType;
	protected NetResponseListener<? extends Object> responseListener;
	/**
	 * Static, so replacing it from any engine changes the client used by all engines.
	 */
	protected static IHttpClient HTTPCLIENT;
	protected Up72Handler mHandler;
	protected Class<?> clazz;
	protected String mServerIp;
	protected ParseType parseType;
	protected IResultParse parse;
	protected SharedPreferences mSp;
	/**
	 * Message code stored by sendRequest and reset to 0 once a message using it has been sent.
	 */
	protected int what;
	protected SecurityType security;

	public BaseEngine(String url, boolean autoParse) {
		this(null, null, null, url, null, null, null, null, autoParse, null,
				null);
	}

	public BaseEngine(Context context, String url, boolean autoParse) {
		this(null, context, null, url, null, null, null, null, autoParse, null,
				null);
	}

	public BaseEngine(Class<?> clazz, Context context, String url,
			boolean autoParse) {
		this(clazz, context, null, url, null, null, null, null, autoParse,
				null, null);
	}

	public BaseEngine(String url, boolean autoParse, Up72Handler mHandler) {
		this(null, null, null, url, null, null, mHandler, null, autoParse,
				null, null);
	}

	public BaseEngine(Context context, String url, Up72Handler mHandler,
			boolean autoParse) {
		this(null, context, null, url, null, null, mHandler, null, autoParse,
				null, null);
	}

	public BaseEngine(Class<?> clazz, Context context, String mServerIp,
			String url, IHttpClient httpClient,
			NetResponseListener<? extends Object> responseListener,
			Up72Handler mHandler, ClientType clientType, boolean autoParse,
			IResultParse parse, ParseType parseType) {
		this.clazz = clazz;
		this.context = context;
		this.mServerIp = mServerIp;
		// Must run after context is assigned, since the preferences can only be opened with a
		// context.
		mSp = getSharedPreferences();
		// An empty server address falls back to the "serverIp" preference, or to "" when there is
		// no context to read it from.
		if (StringUtil.isEmpty(mServerIp)) {
			if (this.context != null) {
				this.mServerIp = mSp.getString("serverIp", "");
			} else {
				this.mServerIp = "";
			}
		}
		if (StringUtil.isEmpty(url)) {
			this.url = "";
		} else {
			this.url = url;
		}
		this.mHandler = mHandler;
		this.clientType = clientType;
		// Without a context only AsyncHttpClient is chosen by default, since the Volley client is
		// built from a context.
		if (this.clientType == null) {
			if (context == null) {
				this.clientType = ClientType.AsyncHttpClient;
			} else {
				this.clientType = ClientType.Volley;
			}
		}
		if (httpClient != null) {
			HTTPCLIENT = httpClient;
		}
		// The shared client is rebuilt when it is missing or of the wrong kind, e.g. a Volley
		// engine finding an AsyncClient gets a new VolleyClient.
		if (HTTPCLIENT == null
				|| !this.clientType.isCorrectClient(HTTPCLIENT)) {
			HTTPCLIENT = this.clientType.getClient(context);
		}
		this.responseListener = responseListener;
		if (this.responseListener == null) {
			this.responseListener=new DefaultResponseListener(this);
		}
		this.autoParse = autoParse;
		this.parseType = parseType;
		if (this.parseType == null) {
			this.parseType = ParseType.fastjson;
		}
		this.parse = parse;
		if (this.parse == null) {
			this.parse = this.parseType.getJsonParse();
		}
	}

	/**
	 * A null or empty map adds nothing and does not create the params map.
	 */
	public void putAll(Map<String, Object> params) {
		if (params != null && params.size() > 0) {
			if (this.params == null) {
				this.params = new HashMap<String, Object>();
			}
			this.params.putAll(params);
		}
	}

	/**
	 * Pairs with a null key or value are dropped silently.
	 */
	public void put(String key, Object value) {
		if (value != null && key != null) {
			if (params == null) {
				params = new HashMap<String, Object>();
			}
			params.put(key, value);
		}
	}
	/**
	 * 加入密码字段 默认采用DES加密和 默认的加密字符串
	 * @param value   加密的字符传
	 */
	public void putSecurityParameter(Object value) {
		putSecurityParameter(Constants.HEADER_ENCRYPT_KEY,
				Constants.ENCRYPT_KEY, value);
	}
	/**
	 * 加入密码字段 默认采用DES加密和
	 * @param value   加密的字符传
	 * @param encryptKey 加密的字符串
	 */
	public void putSecurityParameter(String encryptKey, Object value) {
		putSecurityParameter(Constants.HEADER_ENCRYPT_KEY, encryptKey, value);
	}
	/**
	 * 加入密码字段 默认采用DES加密和
	 * @param key 加密字段加入的key
	 * @param value 加密的字符传
	 * @param encryptKey 加密的字符串
	 */
	public void putSecurityParameter(String key, String encryptKey, Object value) {
		// Keys shorter than 24 characters are ignored with nothing added; security defaults to DES
		// on first use and keeps that value, and an encryption error is printed and the field is
		// skipped.
		if (encryptKey != null && encryptKey.length() >= 24) {
			try {
				if (security == null) {
					security = SecurityType.DES;
				}
				put(key, security.getSecurityString(encryptKey, value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Object remove(String key) {
		Object remove = null;
		if (key != null && params != null) {
			remove = params.remove(key);
		}
		return remove;
	}

	public void removeAll() {
		if (params != null && params.size() > 0) {
			params.clear();
		}
	}

	public Object removeHeader(String key) {
		Object remove = null;
		if (key != null && headers != null) {
			remove = headers.remove(key);
		}
		return remove;

	}

	public void removeAllHeader() {
		if (headers != null && headers.size() > 0) {
			headers.clear();
		}
	}

	public void addAllHeader(Map<String, String> headers) {
		if (headers != null && headers.size() > 0) {
			if (this.headers == null) {
				this.headers = new HashMap<String, String>();
			}
			this.headers.putAll(headers);
		}
	}

	/**
	 * The header map is created even when the pair is then rejected for a null key or value.
	 */
	public void addHeader(String key, String value) {
		if (this.headers == null) {
			this.headers = new HashMap<String, String>();
		}
		if (value != null && key != null) {
			headers.put(key, value);
		}
	}

	public void addSecurityHeader(String key, String encryptKey, Object value) {
		// Same rules as putSecurityParameter: a key shorter than 24 characters or an encryption
		// error leaves the headers unchanged.
		if (encryptKey != null && encryptKey.length() >= 24) {
			try {
				if (security == null) {
					security = SecurityType.DES;
				}
				addHeader(key, security.getSecurityString(encryptKey, value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addSecurityHeader(String encryptKey, Object value) {
		addSecurityHeader(Constants.HEADER_ENCRYPT_KEY, encryptKey, value);
	}

	public void addSecurityHeader(Object value) {
		addSecurityHeader(Constants.HEADER_ENCRYPT_KEY, Constants.ENCRYPT_KEY,
				value);
	}

	public void sendRequest() {
		sendRequest(null, 0);
	}

	public void sendRequest(int what) {
		sendRequest(null, what);
	}

	public void sendRequest(RequestMethod method) {
		sendRequest(method, 0);
	}

	/**
	 * Stores what first, so sendMessage calls made later can use it.
	 */
	public void sendRequest(RequestMethod method, int what) {
		this.what = what;
		// Returns before onRequestBefore, so no loading dialog appears when both parts of the
		// address are empty.
		if (StringUtil.isEmpty(mServerIp) && StringUtil.isEmpty(url)) {
			return;
		}
		onRequestBefore();
		// setParamters only runs when no params were added since the last send, because params is
		// set to null afterwards.
		if (params == null) {
			setParamters();
		}
		// The method is sticky: after sendRequest(GET), a later sendRequest() still uses GET; POST
		// only applies while no method has ever been set.
		if (method != null) {
			this.method = method;
		}
		if (this.method == null) {
			this.method = RequestMethod.POST;
		}

		// The address is plain concatenation with no separator added between server and path.
		HTTPCLIENT.send(mServerIp + url, this.method, params, headers,
				responseListener);
		Log.e(mServerIp + url + "        params==" + params
				+ "       header==" + headers);
		Log.e("METHOD==" + this.method + "====clientType==" + clientType);
		// Cleared so the next request starts with no params or headers, which also lets
		// setParamters run again.
		params = null;
		headers = null;
	}



	/**
	 * 用于在异步线程里面调用,
	 * 
	 * @param obj
	 */
	protected void sendMessage(Object obj) {
		// Uses the code from the last send and then resets it, so a second call before the next
		// send tags its message 0.
		if (mHandler != null) {
			mHandler.sendMessage(obj, what);
			what = 0;
		}
	}

	/**
	 * A what of 0 means the stored code is used, e.g. after sendRequest(5), sendMessage(x, 0)
	 * posts with what 5.
	 */
	protected void sendMessage(Object obj, int what) {
		if (mHandler != null) {
			if (what == 0) {
				what = this.what;
			}
			mHandler.sendMessage(obj, what);
			this.what = 0;
		}
	}

	protected void sendEmptyMessage(int what) {
		if (mHandler != null) {
			if (what == 0) {
				what = this.what;
			}
			mHandler.sendEmptyMessage(what);
			this.what = 0;
		}
	}

	protected void sendEmptyMessage() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
			what = 0;
		}
	}

	/**
	 * Opens the preferences file once and caches it; stays null while there is no context.
	 */
	protected SharedPreferences getSharedPreferences() {
		if (mSp == null && context != null) {
			mSp = context.getSharedPreferences(Constants.FILE_CACHE_NAME,
					Context.MODE_PRIVATE);
		}
		return mSp;
	}

	protected void setParamters() {

	}

	/**
	 * 请求成功 由子类按需重写
	 * 
	 * @param t
	 *            解析后的结果
	 */
	protected void onSuccess(Object t) {
		onRequestFinished();
	}

	/**
	 * Closes the loading dialog, then shows the server's error message when a context is
	 * available.
	 */
	protected void onFailure(NetResult state) {
		onRequestFinished();
		if (context != null) {
			Toast.show(context, state.getErrorMsg());
		}
	}

	/**
	 * Used for transport errors rather than error replies: it shows a fixed message and logs the
	 * error.
	 */
	protected void onServerFailure(Throwable error) {
		onRequestFinished();
		if (context != null) {
			Toast.show(context, "服务器未响应,请稍后再试!");
		}
		error.printStackTrace();
		Log.e(BaseEngine.class.getSimpleName(), error.toString());
	}

	protected void onRequestBefore() {
		if (context != null) {
			LoadingDialog.showLoadingDialog(context,
					context.getString(R.string.text_net_loading));
		}
	}

	protected void onRequestFinished() {
		LoadingDialog.dismissLoadingDialog();
	}

	/**
	 * An explicit clazz takes priority; otherwise the type argument of the subclass's generic
	 * superclass is used, e.g. NewsEngine extends BaseEngine<News> gives News, and the result is
	 * cached in the field.
	 */
	protected Class<?> getActualTypeClass() {
		if (clazz != null) {
			return clazz;
		}
		// This local shadows the clazz field; the field is only written in the try block below.
		Class<?> clazz = getClass();
		ParameterizedType pt;
		if (clazz == BaseEngine.class) {
			pt = (ParameterizedType) clazz.getGenericInterfaces()[0];
		} else {
			pt = (ParameterizedType) clazz.getGenericSuperclass();
		}
		Type type = pt.getActualTypeArguments()[0];
		// A type argument that is not a plain Class, such as a type variable, fails the cast and
		// leaves clazz null.
		try {
			this.clazz = (Class<?>) type;
		} catch (Exception e) {
			this.clazz = null;
			e.printStackTrace();
		}
		return this.clazz;
	}

	/********************************************************** 设置service参数 *********************************************************************/
	public void setUrl(String url) {
		this.url = url;
	}

	public void setResponseListener(
			NetResponseListener<? extends Object> responseListener) {
		this.responseListener = responseListener;
	}

	/**
	 * Always builds a fresh client and installs it as the shared client for all engines.
	 */
	public void setClientType(ClientType clientType) {
		this.clientType = clientType;
		HTTPCLIENT = clientType.getClient(context);
	}

	/**
	 * Keeps parseType in step with the parser's own type.
	 */
	public void setParse(IResultParse parse) {
		this.parse = parse;
		this.parseType = parse.getParseType();
	}

	public void setAutoParse(boolean autoParse) {
		this.autoParse = autoParse;
	}

	public IHttpClient getHttpClient() {
		return HTTPCLIENT;
	}

	public void setHttpClient(IHttpClient client) {
		HTTPCLIENT = client;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public void setSecurity(SecurityType security) {
		this.security = security;
	}

	public void setServerIp(String serverIp) {
		this.mServerIp = serverIp;
	}
}
