/*
 * Contract for the HTTP backends an engine sends through, plus enums that choose the JSON parser,
 * the backend and the request method. BaseEngine uses ClientType to create and check the shared
 * client and ParseType to pick its default parser.
 */
package com.android.net;

import android.content.Context;

import com.android.net.asynchttpclient.AsyncClient;
import com.android.net.parse.FastJSonParse;
import com.android.net.parse.GsonParse;
import com.android.net.parse.IResultParse;
import com.android.net.parse.Up72JSONParse;
import com.android.net.volley.VolleyClient;

import java.util.Map;

public interface IHttpClient {

	public static enum ParseType {

		fastjson, gson, up72Json;

		/**
		 * Each call returns a new parser instance for the chosen format.
		 */
		public IResultParse getJsonParse() {
			IResultParse mParse = null;
			switch (this) {
			case fastjson:
				mParse = new FastJSonParse();
				break;
			case gson:
				mParse = new GsonParse();
				break;
			case up72Json:
				mParse = new Up72JSONParse();
				break;
			default:
				break;
			}
			return mParse;
		}
	}

	public static enum ClientType {
		Volley, AsyncHttpClient;

		/**
		 * Enum constants exist once per process, so this field holds the last client created for
		 * that type by any caller.
		 */
		private IHttpClient client;

		/**
		 * Creates a new client on every call rather than reusing the stored one.
		 */
		public IHttpClient getClient(Context context) {
			switch (this) {
			case Volley:
				client = new VolleyClient(context);
				break;

			case AsyncHttpClient:
				client = new AsyncClient();
				break;
			default:
				break;
			}
			return client;
		}

		/**
		 * Plain type check used to decide whether the shared client must be replaced.
		 */
		public boolean isCorrectClient(IHttpClient client) {
			boolean result = false;
			switch (this) {
			case Volley:
				if (client instanceof VolleyClient) {
					result = true;
				}
				break;
			case AsyncHttpClient:
				if (client instanceof AsyncClient) {
					result = true;
				}
				break;
			default:
				break;
			}

			return result;
		}
	}

	public static enum RequestMethod {
		/**
		 * getMethod exposes these numeric codes: 0 for GET and 1 for POST.
		 */
		GET(0), POST(1);
		private int method;
		private RequestMethod(int method) {
			this.method = method;
		}

		public int getMethod() {
			return method;
		}
	}

	void send(String url, RequestMethod method,
			Map<String, ? extends Object> params, Map<String, String> header,
			NetResponseListener<? extends Object> responseListener);

	void setParamters(Map<String, ? extends Object> params);
}
