/*
 * Registration tests reach RegisteredActivity the way a user does, through the login screen's
 * register link, and fill its phone, code, password and agreement inputs with fill. textedCode,
 * from AccountTest, presses the send-code button and returns the code sent to a phone. The success
 * test registers NEW_PHONE, then checks that the member is signed in and bound, that the server
 * accepts the new password, and that a fresh StartActivity restores the member. The refusal test
 * walks the checks one by one and ends with no member signed in.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evravo.android.R;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisteredActivityTest extends AccountTest {
	/**
	 * A number the data does not hold yet, unlike DEMO_PHONE, which the refusal test shows is
	 * taken.
	 */
	static final String NEW_PHONE = "13912345678";

	/** Opens registration through the login screen's link, as the user does. */
	static RegisteredActivity openRegistration() throws Exception {
		// A token is taken before the login screen opens, as the login tests do.
		takeToken();
		LoginActivity login = LoginActivityTest.openLogin(3);
		login.findViewById(R.id.tv_login_register).performClick();
		// Building the screen from the intent the click started keeps whatever extras the login
		// screen put on it.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisteredActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegisteredActivity.class, next).setup().get();
	}

	/**
	 * Only sets the fields; each test presses the button it needs.
	 */
	static void fill(RegisteredActivity reg, String phone, String code, String password, boolean agreed) {
		((EditText) reg.findViewById(R.id.et_reg_phone)).setText(phone);
		((EditText) reg.findViewById(R.id.et_reg_verification)).setText(code);
		((EditText) reg.findViewById(R.id.et_reg_input_pass)).setText(password);
		((CheckBox) reg.findViewById(R.id.cb_agreed)).setChecked(agreed);
	}

	@Test
	public void registeringWithTheTextedCodeSignsTheNewMemberIn() throws Exception {
		RegisteredActivity reg = openRegistration();
		// The phone must be in its field before a code is requested; the other inputs stay empty.
		fill(reg, NEW_PHONE, "", "", false);
		String code = textedCode(reg.findViewById(R.id.btn_reg_again), NEW_PHONE);
		fill(reg, NEW_PHONE, code, "abc123", true);
		reg.findViewById(R.id.btn_reg_ok).performClick();
		await(() -> LAppLication.user != null);
		assertEquals(NEW_PHONE, LAppLication.user.getMember_mobile());
		assertTrue(reg.isFinishing());
		assertEquals("1", LAppLication.bindStatus);
		// A direct login with the new password answering status 200 shows the account was stored
		// on the server.
		assertEquals(200, post(CommonData.USER_LOGIN, "phone", NEW_PHONE, "passwd", "abc123").getInt("status"));

		// The next launch reads the stored member back.
		LAppLication.user = null;
		// Setting bindStatus and token to values the restart must change; a non-empty token shows
		// StartActivity has finished restoring the member.
		LAppLication.bindStatus = "0";
		LAppLication.token = "";
		Robolectric.buildActivity(StartActivity.class).setup();
		await(() -> !"".equals(LAppLication.token));
		assertEquals(NEW_PHONE, LAppLication.user.getMember_mobile());
		assertEquals("1", LAppLication.bindStatus);
	}

	@Test
	public void registrationRefusesBadInputAndATakenPhone() throws Exception {
		RegisteredActivity reg = openRegistration();
		// Ten digits are refused on the device, so the toast is read at once.
		fill(reg, "1391234567", "", "", false);
		reg.findViewById(R.id.btn_reg_again).performClick();
		assertEquals(reg.getString(R.string.txt_reminder6), toast());
		// A taken number is only known from the server's answer, hence awaitToast.
		fill(reg, DEMO_PHONE, "", "", false);
		reg.findViewById(R.id.btn_reg_again).performClick();
		awaitToast("该手机号已注册");

		fill(reg, NEW_PHONE, "", "abc123", true);
		// A code has been sent but its field is still empty, so confirming asks for the code.
		textedCode(reg.findViewById(R.id.btn_reg_again), NEW_PHONE);
		reg.findViewById(R.id.btn_reg_ok).performClick();
		assertEquals("请输入验证码!", toast());
		// Five characters are refused; the six of "abc123" pass in the success test.
		fill(reg, NEW_PHONE, "123456", "abc12", true);
		reg.findViewById(R.id.btn_reg_ok).performClick();
		assertEquals("密码长度需大于6位", toast());
		// Everything else valid but the agreement unchecked.
		fill(reg, NEW_PHONE, "123456", "abc123", false);
		reg.findViewById(R.id.btn_reg_ok).performClick();
		assertEquals("请同意协议", toast());
		// "x" passes the local checks and is rejected by the server.
		fill(reg, NEW_PHONE, "x", "abc123", true);
		reg.findViewById(R.id.btn_reg_ok).performClick();
		awaitToast("验证码错误");
		assertNull(LAppLication.user);
		assertFalse(reg.isFinishing());
	}
}
