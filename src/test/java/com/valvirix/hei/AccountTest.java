/*
 * Runs the register and login screens against the test backend, which is started once for the
 * class with user 甲 already registered. The register test covers the whole flow: the phone check,
 * the code request and its countdown, a wrong code, an incoming SMS whose code fills the field,
 * and a successful register that opens HomeActivity. The login test covers the field checks, an
 * unknown phone and a known one, and checks that the next login screen comes up filled with that
 * user's name and phone.
 */
package com.valvirix.hei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.android.Backend;
import com.valvirix.hei.activities.HomeActivity;
import com.valvirix.hei.activities.LoginActivity;
import com.valvirix.hei.activities.RegisterActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		Backend.start();
		Backend.register("13800000021", "甲");
	}

	@AfterClass
	public static void stopBackend() throws Exception {
		Backend.stop();
	}

	/**
	 * The cast assumes the view with this id is an EditText.
	 */
	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** An SMS-DELIVER PDU (3GPP, UCS-2 text), as the radio hands it on in SMS_RECEIVED. */
	private static byte[] pdu(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// For characters in the Basic Multilingual Plane, UTF-16BE is the same as UCS-2, so each
		// character takes two octets.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		out.writeBytes(new byte[] { 0x00, 0x04, 0x04, (byte) 0x81, 0x01, 0x69, 0x00, 0x08, 0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00 });
		// The user-data length for UCS-2 counts octets, so a 10-character text gives 20.
		// write(int) keeps only the low 8 bits.
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}

	@Test
	public void registerSendsCodeCountsDownFillsCodeFromSmsThenLogsIn() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Button send = (Button) register.findViewById(R.id.btn_send);
		// A five-digit phone is rejected at once, with a toast and no request.
		type(register, R.id.et_phone, "12345");
		send.performClick();
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_phone, "13800000022");
		type(register, R.id.et_name, "乙");
		send.performClick();
		Backend.waitFor(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful send the button counts down and stays disabled.
		Backend.waitFor(() -> send.getText().toString().endsWith("秒后重发"));
		assertFalse(send.isEnabled());
		// The backend lists every code it sent to this phone. Exactly one here means the click
		// sent one request.
		JSONArray sms = Backend.call("/sms", "phone", "13800000022").getJSONArray("result");
		assertEquals(1, sms.length());

		type(register, R.id.et_code, "000000");
		register.findViewById(R.id.tv_register).performClick();
		// "000000" is turned down by the server, and the screen stays open.
		Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The system passes received SMS as a "pdus" array of byte arrays together with a "format"
		// extra. The broadcast is built the same way.
		received.putExtra("pdus", new Object[] { pdu(sms.getString(0)) });
		received.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(received);
		EditText code = (EditText) register.findViewById(R.id.et_code);
		// Non-digits are stripped from the SMS text. For example, "code 123456" becomes "123456",
		// which must equal what the screen put in the code field.
		Backend.waitFor(() -> sms.optString(0).replaceAll("\\D", "").equals(code.getText().toString()));

		register.findViewById(R.id.tv_register).performClick();
		Backend.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("乙", HeiApplication.curUser.getUserName());
		// After registering, the new user is the current, logged-in user and the register screen
		// is closing.
		assertTrue(HeiApplication.curUser.isLogin() && register.isFinishing());
	}

	@Test
	public void loginChecksFieldsOpensHomeAndIsRemembered() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login).performClick();
		// With every field empty, the name is checked first. A 10-digit phone is then rejected
		// before any request.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_name, "甲");
		type(login, R.id.et_phone, "2380000002");
		login.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_phone, "13800000029");
		login.findViewById(R.id.tv_login).performClick();
		// A well-formed but unregistered phone is turned down by the server.
		Backend.waitFor(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.et_phone, "13800000021");
		login.findViewById(R.id.tv_login).performClick();
		Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen starts filled with the last successful login.
		assertEquals("甲", ((EditText) next.findViewById(R.id.et_name)).getText().toString());
		assertEquals("13800000021", ((EditText) next.findViewById(R.id.et_phone)).getText().toString());
	}
}
