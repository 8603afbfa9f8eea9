/*
 * Drives the phone-binding and password-change screen end to end. Each test signs in first, opens
 * the profile screen and taps one of its rows. It then builds BindPasswdActivity from the exact
 * intent that tap started, so the screen runs in the mode the profile chose. Success is checked on
 * two sides: in the app's shared LAppLication state, and by a fresh CommonData.USER_LOGIN post
 * with the new phone and password.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evravo.android.R;
import com.evravo.android.activities.me.UserInformationActivity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BindPasswdActivityTest extends AccountTest {

	/** Opens the screen from the profile row the user taps. */
	static BindPasswdActivity openFromProfile(int row, int type) {
		UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		info.findViewById(row).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(type, next.getIntExtra("type", 0));
		return Robolectric.buildActivity(BindPasswdActivity.class, next).setup().get();
	}

	/**
	 * All three fields are filled before btn_reg_ok is clicked, so the click handler sees the
	 * values for this call and not leftovers from an earlier submit on the same screen.
	 */
	static void submit(BindPasswdActivity screen, String phone, String code, String password) {
		((EditText) screen.findViewById(R.id.et_reg_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.et_reg_verification)).setText(code);
		((EditText) screen.findViewById(R.id.et_reg_input_pass)).setText(password);
		screen.findViewById(R.id.btn_reg_ok).performClick();
	}

	@Test
	public void bindingAPhoneToAQqAccountLetsItSignInByPhone() throws Exception {
		takeToken();
		// The QQ button on the login screen signs in. The test waits for LAppLication.user to be
		// set so that the profile screen opens with a signed-in user.
		LoginActivityTest.openLogin(2).findViewById(R.id.tv_login_qq).performClick();
		await(() -> LAppLication.user != null);
		BindPasswdActivity screen = openFromProfile(R.id.tv_bind, 1);
		String phone = "13700001111";
		((EditText) screen.findViewById(R.id.et_reg_phone)).setText(phone);
		String code = textedCode(screen.findViewById(R.id.btn_reg_again), phone);
		submit(screen, phone, code, "qq1234");
		// The screen finishing is the only sign of success. After it, bindStatus becomes "1" and
		// the user's mobile is the bound number.
		await(screen::isFinishing);
		assertEquals("1", LAppLication.bindStatus);
		assertEquals(phone, LAppLication.user.getMember_mobile());
		assertEquals(200, post(CommonData.USER_LOGIN, "phone", phone, "passwd", "qq1234").getInt("status"));
	}

	@Test
	public void changingThePasswordMakesTheNewOneSignIn() throws Exception {
		logIn();
		BindPasswdActivity screen = openFromProfile(R.id.lay_acc_password, 2);
		((EditText) screen.findViewById(R.id.et_reg_phone)).setText(DEMO_PHONE);
		String code = textedCode(screen.findViewById(R.id.btn_reg_again), DEMO_PHONE);
		submit(screen, DEMO_PHONE, code, "new-pass");
		await(screen::isFinishing);
		assertEquals("密码修改成功", toast());
		assertEquals(200, post(CommonData.USER_LOGIN, "phone", DEMO_PHONE, "passwd", "new-pass").getInt("status"));
	}

	@Test
	public void changingThePasswordRefusesBadInput() throws Exception {
		logIn();
		BindPasswdActivity screen = openFromProfile(R.id.lay_acc_password, 2);
		// Each submit trips one check. A number starting with 2 is not a valid mobile. The
		// 17-character password is one over the 16 limit. 13900000000 is not the bound phone, and
		// 123456 is a wrong code. The first two toasts are read at once, so they are decided on
		// the device; the last two are awaited because they follow a server reply.
		submit(screen, "23800000000", "123456", "new-pass");
		assertEquals("请输入正确的手机号码", toast());
		submit(screen, DEMO_PHONE, "123456", "12345678901234567");
		assertEquals("密码长度不能大于16位", toast());
		submit(screen, "13900000000", "123456", "new-pass");
		awaitToast("请使用绑定的手机号");
		submit(screen, DEMO_PHONE, "123456", "new-pass");
		awaitToast("验证码错误");
		// After four refusals the screen is still open, and the old DEMO_PASSWORD still signs in,
		// so no refused submit changed the password.
		assertFalse(screen.isFinishing());
		assertEquals(200, post(CommonData.USER_LOGIN, "phone", DEMO_PHONE, "passwd", DEMO_PASSWORD).getInt("status"));
	}
}
