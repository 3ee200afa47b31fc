/*
 * Robolectric tests of BaseEngine against the local HTTPS backend and a temporary plain HTTP
 * server. They cover which client is picked, parsing into @JSON beans with every parser, the
 * failure and server-failure callbacks, and a multipart upload carrying an encrypted security
 * field. Results reach the test through an Up72Handler that copies each message into received;
 * send waits for one new message and checks its what. The backend starts once per class with one
 * friendship in place, while the response keys are reset and a fresh activity is built before each
 * test.
 */
package com.android.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Message;
import android.util.Base64;

import com.android.Backend;
import com.android.net.parse.JSON;
import com.android.net.volley.DefaultRequest;
import com.android.thread.Up72Handler;
import com.android.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseEngineTest {
	/**
	 * Base URL of the backend's API paths used by most requests here.
	 */
	private static final String HOST = "https://www.backend.example/GeDou/";
	private static String userId;

	public static class Friend {
		@JSON
		public int conversationId;
		@JSON
		public String userName;
		@JSON
		public int count;
	}

	private final List<Message> received = new ArrayList<>();
	private Activity activity;
	private final Up72Handler handler = new Up72Handler() {
		@Override
		public void doAfterTask(Message msg) {
			// Message.obtain(msg) takes a copy, because the looper recycles the original message
			// after dispatch.
			received.add(Message.obtain(msg));
		}
	};

	/** An engine as the app writes them: the parsed result goes to the handler under the request's what. */
	private static class FriendEngine extends BaseEngine<Friend> {
		FriendEngine(Activity context, String url, Up72Handler handler) {
			super(context, url, handler, true);
		}

		@Override
		protected void onSuccess(Object object) {
			super.onSuccess(object);
			// what is the value passed to sendRequest(what), which send then checks on the
			// received message.
			sendMessage(object, what);
		}
	}

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
		// Both users exist for the whole class, so each test may add the same friend again.
		userId = Backend.register("13800000001", "甲").getString("userId");
		Backend.register("13800000002", "乙");
		Backend.call("/GeDou/user_addFriend", "phone", "13800000002", "userId", userId);
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
	}

	@Before
	public void setUp() {
		// Reset before each test because other test classes reassign these shared statics.
		Constants.RESULT_BODY = "result";
		Constants.RESULT_STATE = "code";
		Constants.RESULT_ERRORMSG = "errorMsg";
		Constants.JSON_STATE_SUCCESS = 0;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Message send(BaseEngine<?> engine, int what) throws Exception {
		// received only grows, so its size before sending marks the index where this answer will
		// land.
		int before = received.size();
		engine.sendRequest(what);
		Backend.waitFor(() -> received.size() > before);
		// the answer comes back to this engine, under this request's what
		assertEquals(what, received.get(before).what);
		return received.get(before);
	}

	@Test
	public void volleyWithContextAndAsyncHttpClientWithoutBringBeansToTheHandler() throws Exception {
		FriendEngine volley = new FriendEngine(activity, HOST + "user_addFriend", handler);
		// When given an activity as its context, the engine uses the Volley client.
		assertTrue(volley.getHttpClient() instanceof com.android.net.volley.VolleyClient);
		volley.put("phone", "13800000002");
		volley.put("userId", userId);
		// a null value is left out, not sent
		volley.putAll(Collections.<String, Object>singletonMap("note", null));
		Message msg = send(volley, 7);
		// A single object in result parses to one Friend.
		assertEquals("乙", ((Friend) msg.obj).userName);
		// a second engine's request to the same url reaches that engine
		FriendEngine second = new FriendEngine(activity, HOST + "user_addFriend", handler);
		second.put("phone", "13800000002");
		second.put("userId", userId);
		send(second, 9);

		// With a null context, the AsyncHttpClient-based client is chosen instead.
		FriendEngine async = new FriendEngine(null, HOST + "user_getUserList", handler);
		assertTrue(async.getHttpClient() instanceof com.android.net.asynchttpclient.AsyncClient);
		async.put("userId", userId);
		msg = send(async, 8);
		// The user list parses to a List of Friend, and the first entry is the friend added in
		// setup.
		assertEquals("乙", ((Friend) ((List<?>) msg.obj).get(0)).userName);
	}

	@Test
	public void failureCodeShowsErrorMsgAndUnreachableServerCallsOnServerFailure() throws Exception {
		final List<String> calls = new ArrayList<>();
		// Each override records its call after the base handling, and that base handling shows the
		// toasts checked below.
		BaseEngine<Friend> engine = new FriendEngine(activity, HOST + "user_loginUser", handler) {
			@Override
			protected void onFailure(com.android.net.parse.NetResult state) {
				super.onFailure(state);
				calls.add("failure");
			}

			@Override
			protected void onServerFailure(Throwable error) {
				super.onServerFailure(error);
				calls.add("server");
			}
		};
		// The phone is unregistered, so the backend answers with a failure code and an errorMsg,
		// which appears as the toast.
		engine.put("phone", "13900000000");
		engine.put("userName", "甲");
		engine.sendRequest();
		Backend.waitFor(() -> calls.size() == 1);
		assertEquals("failure", calls.get(0));
		assertEquals("手机号未注册", ShadowToast.getTextOfLatestToast());

		// Nothing answers at this address, so onServerFailure runs and the toast shows the shared
		// Constants.ERROR text.
		engine.setUrl("http://www.backend.example:9/GeDou/user_loginUser");
		engine.sendRequest();
		Backend.waitFor(() -> calls.size() == 2);
		assertEquals("server", calls.get(1));
		assertEquals("服务器未响应,请稍后再试!", ShadowToast.getTextOfLatestToast());
		// Neither failure posts to the handler, because only the onSuccess override sends a
		// message.
		assertTrue(received.isEmpty());
		// with no url nothing goes out, and no loading dialog is left showing
		engine.setUrl("");
		engine.sendRequest();
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void eachParserTurnsObjectAndArrayIntoBeans() throws Exception {
		// Every parser is run over a single-object response and then over an array response.
		for (IHttpClient.ParseType type : IHttpClient.ParseType.values()) {
			FriendEngine engine = new FriendEngine(activity, HOST + "user_addFriend", handler);
			engine.setParse(type.getJsonParse());
			engine.put("phone", "13800000002");
			engine.put("userId", userId);
			Friend friend = (Friend) send(engine, 1).obj;
			assertEquals(type.name(), "乙", friend.userName);

			engine.setUrl(HOST + "user_getUserList");
			engine.put("userId", userId);
			List<?> list = (List<?>) send(engine, 2).obj;
			// The list entry matches the friend from the first call by conversationId.
			assertEquals(type.name(), friend.conversationId, ((Friend) list.get(0)).conversationId);
		}
	}

	@Test
	public void securityParameterAndFileGoAsMultipart() throws Exception {
		final List<String> bodies = new ArrayList<>();
		// Port 0 lets the system pick a free port. The handler records each request's method,
		// content type and body, and answers with a success envelope in the tests' key names.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/upload", exchange -> {
			bodies.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = "{\"code\":0,\"errorMsg\":\"\",\"result\":\"\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			File file = File.createTempFile("photo", ".txt");
			Files.write(file.toPath(), "file content".getBytes(StandardCharsets.UTF_8));
			FriendEngine engine = new FriendEngine(activity, "http://localhost:" + server.getAddress().getPort() + "/upload",
					handler);
			// Sent under Constants.HEADER_ENCRYPT_KEY as 3DES text, which is decrypted at the end
			// of the test.
			engine.putSecurityParameter("secret");
			engine.put("photo", file);
			// First request: the File value turns the request into a multipart POST.
			send(engine, 3);
			// the file goes with that request only, and the next request to the url goes by its own method
			engine.put("name", "x");
			// Second request: no file is left, so it goes as a form-urlencoded POST.
			send(engine, 4);
			engine.put("name", "y");
			// Third request, sent explicitly as a GET.
			engine.sendRequest(IHttpClient.RequestMethod.GET, 5);
			// sendRequest does not wait like send does, so this waits for the third handled
			// message.
			Backend.waitFor(() -> received.size() == 3);
			// read twice, a multipart body is the same
			DefaultRequest request = new DefaultRequest("http://localhost/upload", new HashMap<String, String>(), null,
					Collections.singletonMap("photo", file), null, IHttpClient.RequestMethod.POST.getMethod());
			// Building the body twice must give the same bytes, so getBody can be called more than
			// once.
			assertArrayEquals(request.getBody(), request.getBody());
		} finally {
			// Stopped in finally, so a failing assertion still releases the port.
			server.stop(0);
		}
		assertTrue(bodies.get(1), bodies.get(1).startsWith("POST application/x-www-form-urlencoded"));
		assertTrue(bodies.get(2), bodies.get(2).startsWith("GET"));
		String body = bodies.get(0);
		assertTrue(body, body.startsWith("POST multipart/form-data; boundary="));
		assertTrue(body, body.contains("filename=\"photo") && body.contains("file content"));
		String part = "name=\"" + Constants.HEADER_ENCRYPT_KEY + "\"\r\n\r\n";
		// The part's value runs from just after the blank line that ends its headers up to the
		// next CRLF.
		String cipherText = body.substring(body.indexOf(part) + part.length()).split("\r\n")[0];
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// Uses the same key as SecurityType: the first 24 UTF-8 bytes of ENCRYPT_KEY as a DESede
		// key.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.ENCRYPT_KEY.getBytes("UTF-8"), 0, 24, "DESede"));
		// The round trip shows that the field holds the encrypted secret.
		assertEquals("secret", new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8"));
	}
}
