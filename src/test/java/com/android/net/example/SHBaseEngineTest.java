/*
 * Runs SHBaseEngine against a loopback HTTP server that answers every request with the JSON held
 * in answer. What comes back is recorded twice: the engine's three onSuccess hooks write to hooks,
 * and the Up72Handler's doAfterTask writes to messages. setUp must run before engine(), because
 * the URL is built from the port the server picked. Each request reads answer when it arrives, so
 * a test sets it before calling sendRequest. RESULT_STATE is a static, so tearDown puts it back to
 * "code" for later tests.
 */
package com.android.net.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Message;

import com.android.Backend;
import com.android.net.IHttpClient.ClientType;
import com.android.thread.Up72Handler;
import com.android.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SHBaseEngineTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> hooks = new ArrayList<>();
	private final List<String> messages = new ArrayList<>();
	private HttpServer server;
	private String answer;

	@Before
	public void setUp() throws Exception {
		// SHBaseEngine reads rlt itself: with no state key in the answer it is passed on whole
		Constants.RESULT_STATE = "state";
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
		// The context "/" matches any path, so "/sh" is served too.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			// The declared length is the UTF-8 byte count, not the character count, so the Chinese
			// text in answer is sent whole.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		Constants.RESULT_STATE = "code";
	}

	private SHBaseEngine engine(ClientType clientType) {
		String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/sh";
		Up72Handler handler = new Up72Handler() {
			@Override
			public void doAfterTask(Message msg) {
				// Each message is logged as "what obj", so "7 text" shows the request number and
				// the text the engine passed on.
				messages.add(msg.what + " " + msg.obj);
			}
		};
		return new SHBaseEngine(activity, url, clientType, handler) {
			@Override
			protected void onSuccess(String code, JSONObject data) {
				hooks.add(code + " " + data.optString("name"));
			}

			@Override
			protected void onSuccess(String code, String data) {
				hooks.add(code + " " + data);
			}

			@Override
			protected void onSuccess(String msg) {
				hooks.add(msg);
			}
		};
	}

	@Test
	public void rltTrueCallsHooksAndRltFalseSendsMsg() throws Exception {
		answer = "{\"rlt\":true,\"code\":\"gg000\",\"data\":{\"name\":\"hei\"},\"msg\":\"ok\"}";
		engine(ClientType.Volley).sendRequest(7);
		// With rlt true, all three hooks fire in this order: the JSONObject hook, then the String
		// hook, then the msg hook.
		Backend.waitFor(() -> hooks.size() == 3);
		assertEquals(Arrays.asList("gg000 hei", "gg000 {\"name\":\"hei\"}", "ok"), hooks);
		// A dialog shown while the request ran is closed by the time the hooks have run.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		answer = "{\"rlt\":false,\"code\":\"gg009\",\"msg\":\"用户已冻结\"}";
		engine(ClientType.Volley).sendRequest(7);
		// With rlt false no hook runs and the engine sends one message instead. Its what is the
		// number given to sendRequest and its obj is the msg text, so hooks stays at 3.
		Backend.waitFor(() -> messages.size() == 1);
		assertEquals("7 用户已冻结", messages.get(0));
		assertEquals(3, hooks.size());
	}

	@Test
	public void parseCodeGivesTextOrFallback() {
		SHBaseEngine engine = engine(ClientType.Volley);
		// A known code maps to its text. An unknown code such as "zz999" gets the fallback text.
		assertEquals("用户已冻结", engine.parseCode("gg009"));
		assertEquals("其它异常", engine.parseCode("zz999"));
	}
}
