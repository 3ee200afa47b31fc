/*
 * Stand-in for the app's GeDou backend server, which can't be had here: a small in-memory
 * replacement answering the /GeDou/user_* endpoints the Hei app uses, with the same JSON
 * envelope {"code":0,"errorMsg":"","result":...} (code 1 and a Chinese errorMsg on failure).
 * SMS codes and pushes can't really be sent, so they go to outboxes that are printed to stdout
 * and can be read back with GET /sms?phone=P and GET /push?clientId=C.
 * Run: java stubs/backend/GeDouServer.java [--port N] [--keystore FILE --storepass P] [--version-code N]
 *      [--version-name S] [--version-url U] [--version-description S]   (port 80 by default, on
 * 127.0.0.1; with a PKCS12 keystore it serves HTTPS, as the app asks for; pair the app's JVM with
 * -Djdk.net.hosts.file=stubs/hosts to reach it by the app's host names, and trust the keystore's
 * certificate there).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GeDouServer {

	static class User {
		String userId, userName, phone, clientId = "";
	}

	static class Conversation {
		long conversationId, lastTime;
		User a, b;
		int countA, countB;
	}

	static class Fail extends RuntimeException {
		Fail(String errorMsg) {
			super(errorMsg);
		}
	}

	static int versionCode = 1;
	static String versionName = "1.0";
	static String versionUrl = "https://www.backend.example/hei.apk";
	static String versionDescription = "当前版本";

	static final List<User> users = new ArrayList<>();
	static final List<Conversation> conversations = new ArrayList<>();
	static final Map<String, String> codes = new HashMap<>();
	static final Map<String, List<String>> smsOutbox = new HashMap<>();
	static final Map<String, List<String>> pushOutbox = new HashMap<>();
	static final SecureRandom random = new SecureRandom();

	public static void main(String[] args) throws Exception {
		int port = 80;
		String keystore = null, storepass = "";
		if (args.length % 2 != 0)
			throw new IllegalArgumentException("option without value: " + args[args.length - 1]);
		for (int i = 0; i + 1 < args.length; i += 2) {
			String value = args[i + 1];
			switch (args[i]) {
				case "--port" -> port = Integer.parseInt(value);
				case "--keystore" -> keystore = value;
				case "--storepass" -> storepass = value;
				case "--version-code" -> versionCode = Integer.parseInt(value);
				case "--version-name" -> versionName = value;
				case "--version-url" -> versionUrl = value;
				case "--version-description" -> versionDescription = value;
				default -> throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		HttpServer server;
		if (keystore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(keystore)) {
				keys.load(in, storepass.toCharArray());
			}
			KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			managers.init(keys, storepass.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(managers.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			server = https;
		}
		server.createContext("/", GeDouServer::exchange);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("GeDou stand-in listening on 127.0.0.1:" + port + (keystore == null ? "" : " (HTTPS)"));
		System.out.flush();
	}

	static void exchange(HttpExchange ex) throws IOException {
		String json;
		try {
			Map<String, String> fields = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), fields);
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))
				parseForm(body, fields);
			json = envelope(0, "", handle(ex.getRequestURI().getPath(), fields));
		} catch (Fail f) {
			json = envelope(1, f.getMessage(), null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			json = envelope(1, "服务器错误", null);
		}
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void parseForm(String text, Map<String, String> fields) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static synchronized Object handle(String path, Map<String, String> f) {
		switch (path) {
			case "/GeDou/user_getRegisterCode": {
				String phone = required(f, "phone", "手机号不能为空");
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				String text = "【嗝逗】您的验证码是" + code + "，请勿泄露。";
				smsOutbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
				System.out.println("SMS to " + phone + ": " + text);
				return null;
			}
			case "/GeDou/user_registerUser": {
				String phone = required(f, "phone", "手机号不能为空");
				String userName = required(f, "userName", "用户名不能为空");
				if (userByPhone(phone) != null)
					throw new Fail("该手机号已注册");
				if (!f.getOrDefault("code", "").trim().equals(codes.get(phone)))
					throw new Fail("验证码错误");
				codes.remove(phone);
				User u = new User();
				u.userId = String.valueOf(users.size() + 1);
				u.userName = userName;
				u.phone = phone;
				users.add(u);
				return userJson(u);
			}
			case "/GeDou/user_loginUser": {
				User u = userByPhone(f.getOrDefault("phone", ""));
				if (u == null)
					throw new Fail("手机号未注册");
				if (!u.userName.equals(f.getOrDefault("userName", "").trim()))
					throw new Fail("用户名错误");
				return userJson(u);
			}
			case "/GeDou/user_getUserList": {
				User u = user(f);
				return conversations.stream().filter(c -> c.a == u || c.b == u)
						.sorted((x, y) -> x.lastTime != y.lastTime ? Long.compare(y.lastTime, x.lastTime)
								: Long.compare(y.conversationId, x.conversationId))
						.map(c -> conversationJson(c, u)).toList();
			}
			case "/GeDou/user_addFriend": {
				User u = user(f);
				User friend = userByPhone(f.getOrDefault("phone", ""));
				if (friend == null)
					throw new Fail("手机号未注册");
				if (friend == u)
					throw new Fail("不能添加自己");
				for (Conversation c : conversations)
					if ((c.a == u && c.b == friend) || (c.a == friend && c.b == u))
						return conversationJson(c, u);
				Conversation c = new Conversation();
				c.conversationId = conversations.size() + 1;
				c.a = u;
				c.b = friend;
				conversations.add(c);
				return conversationJson(c, u);
			}
			case "/GeDou/user_sendHei": {
				User u = user(f);
				Conversation c = conversations.stream()
						.filter(x -> String.valueOf(x.conversationId).equals(f.getOrDefault("conversationId", "").trim()))
						.findFirst().orElseThrow(() -> new Fail("会话不存在"));
				if (c.a != u && c.b != u)
					throw new Fail("不是该会话的成员");
				User other = c.a == u ? c.b : c.a;
				c.countA = c.a == u ? 0 : c.countA + 1;
				c.countB = c.b == u ? 0 : c.countB + 1;
				c.lastTime = System.currentTimeMillis();
				String push = json(conversationJson(c, other));
				pushOutbox.computeIfAbsent(other.clientId, k -> new ArrayList<>()).add(push);
				System.out.println("PUSH to " + other.clientId + ": " + push);
				return conversationJson(c, u);
			}
			case "/GeDou/user_getClientId": {
				User u = user(f);
				u.clientId = f.getOrDefault("clientId", "");
				return userJson(u);
			}
			case "/GeDou/user_checkVersion":
				return map("versionCode", versionCode, "versionName", versionName, "url", versionUrl,
						"description", versionDescription);
			case "/sms":
				return List.copyOf(smsOutbox.getOrDefault(f.getOrDefault("phone", ""), List.of()));
			case "/push":
				return List.copyOf(pushOutbox.getOrDefault(f.getOrDefault("clientId", ""), List.of()));
			default:
				throw new Fail("未知接口");
		}
	}

	static String required(Map<String, String> f, String name, String errorMsg) {
		String value = f.getOrDefault(name, "").trim();
		if (value.isEmpty())
			throw new Fail(errorMsg);
		return value;
	}

	static User userByPhone(String phone) {
		return users.stream().filter(u -> u.phone.equals(phone.trim())).findFirst().orElse(null);
	}

	static User user(Map<String, String> f) {
		String userId = f.getOrDefault("userId", "").trim();
		return users.stream().filter(u -> u.userId.equals(userId)).findFirst().orElseThrow(() -> new Fail("用户不存在"));
	}

	static Map<String, Object> userJson(User u) {
		return map("userId", u.userId, "userName", u.userName, "phone", u.phone, "clientId", u.clientId, "login", true);
	}

	static Map<String, Object> conversationJson(Conversation c, User viewer) {
		User friend = c.a == viewer ? c.b : c.a;
		int count = c.a == viewer ? c.countA : c.countB;
		return map("conversationId", c.conversationId, "userName", friend.userName, "phone", friend.phone,
				"count", count, "redPoint", count > 0 ? 1 : 0, "lastTime", c.lastTime);
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	static String envelope(int code, String errorMsg, Object result) {
		return json(map("code", code, "errorMsg", errorMsg, "result", result));
	}

	static String json(Object v) {
		if (v == null)
			return "null";
		if (v instanceof Number || v instanceof Boolean)
			return v.toString();
		if (v instanceof Map<?, ?> m) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : m.entrySet())
				sb.append(sb.length() > 1 ? "," : "").append(quote(e.getKey().toString())).append(':').append(json(e.getValue()));
			return sb.append('}').toString();
		}
		if (v instanceof List<?> l) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : l)
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			return sb.append(']').toString();
		}
		return quote(v.toString());
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}
}
