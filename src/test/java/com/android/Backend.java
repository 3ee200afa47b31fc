package com.android;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.android.net.BaseEngine;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/** Runs the backend stand-in (stubs/backend) over HTTPS on port 443 for the tests, and waits on the main looper. */
public class Backend {
	private static Process process;

	/** Starts a fresh stand-in, with empty data, and the given command-line options. */
	public static void start(String... options) throws Exception {
		stop();
		// a fresh http client: a request that an earlier test left undelivered holds back Volley's later ones to its url
		new BaseEngine<Object>(null, false) {
		}.setHttpClient(null);
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"stubs/backend/GeDouServer.java", "--port", "443", "--keystore", System.getProperty("javax.net.ssl.trustStore"),
				"--storepass", System.getProperty("javax.net.ssl.trustStorePassword")));
		command.addAll(Arrays.asList(options));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) {
			System.out.println(line);
		}
		assertTrue("backend stand-in did not start", line != null);
		new Thread(() -> out.lines().forEach(System.out::println)).start();
	}

	public static void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}

	/** Calls a path of the stand-in, e.g. "/GeDou/user_loginUser", with form fields as name, value pairs; gives the envelope. */
	public static JSONObject call(String path, String... fields) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			query.append(i == 0 ? "?" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL("https://www.backend.example" + path + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a user through the SMS code, as the app does; gives the user JSON. */
	public static JSONObject register(String phone, String userName) throws Exception {
		call("/GeDou/user_getRegisterCode", "phone", phone);
		JSONArray sms = call("/sms", "phone", phone).getJSONArray("result");
		String code = sms.getString(sms.length() - 1).replaceAll("\\D", "");
		return call("/GeDou/user_registerUser", "phone", phone, "userName", userName, "code", code).getJSONObject("result");
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}
}
