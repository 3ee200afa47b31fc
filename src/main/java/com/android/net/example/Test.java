/*
 * Android test cases that drive BaseEngine and SHBaseEngine and print results. test posts a method
 * parameter and prints the raw reply. testNet records startTime, and when the handler receives a
 * SUCCESS message it prints the milliseconds elapsed since then. The engines built in testNet use
 * the AsyncHttpClient client type.
 */
package com.android.net.example;

import android.os.Message;
import android.test.AndroidTestCase;

import com.android.net.BaseEngine;
import com.android.net.IHttpClient;
import com.android.net.NetResponseListener;
import com.android.net.asynchttpclient.AsyncClient;
import com.android.net.parse.IResultParse;
import com.android.net.parse.NetResult;
import com.android.net.parse.Up72JSONParse;
import com.android.thread.Up72Handler;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class Test extends AndroidTestCase {
	/**
	 * Written at the start of testNet and read by the handler to work out the elapsed time.
	 */
	long startTime=0l;
	private Up72Handler handler = new Up72Handler(getContext()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// SUCCESS is the what code sent by the testNet success hook. It prints the elapsed
			// milliseconds since startTime.
			case Up72Handler.SUCCESS:
				long endTime = System.currentTimeMillis();
				System.out.println("一共耗时===="+(endTime-Test.this.startTime));
				break;

			default:
				break;
			}
		}
	};
	
	public void test() {
		String url="http://192.168.1.48:8080/TestServer/userAction";
		// Anonymous engine that only prints the response text it receives.
		BaseEngine<String> engine = new BaseEngine<String>(url, false) {
			
			@Override
			protected void onSuccess(Object object) {
				System.out.println(object.toString());
			}
		};
		// The method parameter must be added before sendRequest so it goes out with this request.
		engine.put("method", "test2");
		engine.sendRequest();
	}

	public void testNet() {
		startTime = System.currentTimeMillis();
		if (startTime==0) {
			// Only the required JSONObject hook is overridden; the string and message hooks keep
			// their empty defaults.
			SHBaseEngine baseEngine = new SHBaseEngine(getContext(), "URL", IHttpClient.ClientType.AsyncHttpClient, handler) {	
				@Override
				protected void onSuccess(String code, JSONObject data) {
					Up72JSONParse parse = new Up72JSONParse();
					try {
						// The parsed list is sent with what SUCCESS, so the handler reports the
						// elapsed time.
						Test.this.handler.sendMessage(parse.parseArray(data.toString(), SHBaseEnty.class), Up72Handler.SUCCESS);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			baseEngine.put("", "");
			// Sent as POST; SHBaseEngine passes the parsed reply to the hook above.
			baseEngine.sendRequest(IHttpClient.RequestMethod.POST);
		}
		if (startTime>0) {
			// Built with an AsyncClient, the true flag, gson parse type and a result parser whose
			// methods all return null. The listener and onSuccess bodies are empty.
			new BaseEngine<SHBaseEnty>(SHBaseEnty.class, getContext(), "baseIP", "url", new AsyncClient(), new NetResponseListener<SHBaseEnty>() {
				@Override
				public void onSuccess(SHBaseEnty response) {
					
				}

				@Override
				public void onFailure(Throwable throwable) {
					
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					
				}

				@Override
				public void onResponse(SHBaseEnty response) {
					
				}
			}, handler, IHttpClient.ClientType.AsyncHttpClient, true, new IResultParse() {
				@Override
				public NetResult parseResultCode(String result) {
					return null;
				}
				@Override
				public Object parse(String response, Class<?> clazz) {
					return null;
				}

				@Override
				public Object parse(String result, String type) {
					return null;
				}

				@Override
				public IHttpClient.ParseType getParseType() {
					return null;
				}
			}, IHttpClient.ParseType.gson) {
				
				@Override
				protected void onSuccess(Object object) {
					
				}
			};
		}
	}

}
