/*
 * Tests password reset reached through the login screen's forgot link. openRetrieval builds the
 * screen from the intent that link starts; fill types a code and new password and presses confirm,
 * unlike the registration fill, which only sets fields. The success test resets DEMO_PHONE's
 * password to "654321", follows the returned intent to LoginActivity and signs in with the new
 * password. The refusal test covers an unknown phone, a short password and a wrong code, and the
 * screen stays open.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evravo.android.R;
import com.evravo.android.utils.app.LAppLication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RetrievePasswordActivityTest extends AccountTest {

	/**
	 * A token is taken before the login screen opens.
	 */
	static RetrievePasswordActivity openRetrieval() throws Exception {
		takeToken();
		LoginActivity login = LoginActivityTest.openLogin(3);
		login.findViewById(R.id.tv_login_forget).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RetrievePasswordActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RetrievePasswordActivity.class, next).setup().get();
	}

	static void fill(RetrievePasswordActivity screen, String code, String password) {
		((EditText) screen.findViewById(R.id.et_reg_verification)).setText(code);
		((EditText) screen.findViewById(R.id.et_reg_input_pass)).setText(password);
		// Pressing confirm here makes every fill call a submit.
		screen.findViewById(R.id.btn_reg_ok).performClick();
	}

	@Test
	public void resettingAForgottenPasswordReturnsToLoginWhereTheNewOneWorks() throws Exception {
		RetrievePasswordActivity screen = openRetrieval();
		((EditText) screen.findViewById(R.id.et_reg_phone)).setText(DEMO_PHONE);
		// The phone must be in its field before textedCode requests a code for it.
		String code = textedCode(screen.findViewById(R.id.btn_reg_again), DEMO_PHONE);
		fill(screen, code, "654321");
		// The screen finishes and starts LoginActivity only after the server accepts the reset, so
		// the test waits.
		await(screen::isFinishing);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// Building the login screen from the exact intent keeps the extras the reset screen put on
		// it.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		LoginActivityTest.signIn(login, DEMO_PHONE, "654321");
		await(() -> LAppLication.user != null);
		assertEquals(DEMO_PHONE, LAppLication.user.getMember_mobile());
	}

	@Test
	public void resettingRefusesAShortPasswordAWrongCodeAndAnUnknownPhone() throws Exception {
		RetrievePasswordActivity screen = openRetrieval();
		((EditText) screen.findViewById(R.id.et_reg_phone)).setText("13912345678");
		screen.findViewById(R.id.btn_reg_again).performClick();
		awaitToast("该手机号未注册");
		((EditText) screen.findViewById(R.id.et_reg_phone)).setText(DEMO_PHONE);
		textedCode(screen.findViewById(R.id.btn_reg_again), DEMO_PHONE);
		// The short-password toast appears at once even with a bad code, so the length check runs
		// on the device before the code goes to the server.
		fill(screen, "000000x", "12345");
		assertEquals("密码长度需大于6位", toast());
		// With a valid length the request reaches the server, which rejects the code.
		fill(screen, "000000x", "654321");
		awaitToast("验证码错误");
		assertFalse(screen.isFinishing());
	}
}
