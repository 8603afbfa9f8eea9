/*
 * Drives the login screen through Robolectric and checks where each sign-in leads. openLogin
 * builds a LoginActivity with a "logLeaf" extra, and signIn types a phone and password and presses
 * the login button. The tests use AccountTest's helpers (takeToken, await, toast, awaitToast,
 * post) and read the static fields of LAppLication, which the app fills as it signs a member in.
 * The cases cover a plain sign-in that opens MainActivity and survives a restart, refusal of a
 * malformed phone and of a wrong password, QQ sign-in, and sign-in from the cart returning a
 * result.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evravo.android.R;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AccountTest {

	/**
	 * In these tests logLeaf selects what follows a sign-in: 3 starts MainActivity, 1 finishes
	 * with a result for the cart, and 2 opens nothing, as the QQ case shows.
	 */
	static LoginActivity openLogin(int logLeaf) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("logLeaf", logLeaf);
		// setup() takes the activity through create, start and resume, so its views can be found
		// and clicked at once.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	static void signIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
		// The click handler runs synchronously, but the server's answer arrives later, so callers
		// wait on its effects rather than reading them straight away.
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void signingInOpensTheShopAndTheNextStartKeepsTheMemberSignedIn() throws Exception {
		takeToken();
		LoginActivity login = openLogin(3);
		signIn(login, DEMO_PHONE, DEMO_PASSWORD);
		await(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录成功", toast());

		// Clearing the member and keeping the old token lets the next lines show that
		// StartActivity reads the stored member back and then fetches a fresh token.
		LAppLication.user = null;
		String oldToken = LAppLication.token;
		Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(DEMO_PHONE, LAppLication.user.getMember_mobile());
		await(() -> !oldToken.equals(LAppLication.token));
		// A member-centre request made with the new token answers with list.order "2", which shows
		// the server sees the member as signed in.
		assertEquals("2", post(CommonData.MEMBER_CENTER).getJSONObject("list").getString("order"));
	}

	@Test
	public void signingInRefusesABadPhoneAndAWrongPassword() throws Exception {
		takeToken();
		LoginActivity login = openLogin(2);
		// The 11-digit number is refused on the device, so its toast is read at once; the wrong
		// password needs a server round trip, hence awaitToast.
		signIn(login, "12345678901", DEMO_PASSWORD);
		assertEquals(login.getString(R.string.txt_reminder6), toast());
		signIn(login, DEMO_PHONE, "654321");
		awaitToast("手机号或密码错误");
		assertNull(LAppLication.user);
		assertFalse(login.isFinishing());
	}

	@Test
	public void signingInWithQqCreatesAnUnboundMemberAndJustCloses() throws Exception {
		takeToken();
		LoginActivity login = openLogin(2);
		login.findViewById(R.id.tv_login_qq).performClick();
		await(() -> LAppLication.user != null);
		assertEquals("qq", LAppLication.user.getMember_name());
		assertEquals("0", LAppLication.bindStatus);
		assertTrue(login.isFinishing());
		// With logLeaf 2 the QQ path only finishes, so no next activity is recorded.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signingInFromTheCartAsksTheCartToRefresh() throws Exception {
		takeToken();
		LoginActivity login = openLogin(1);
		signIn(login, DEMO_PHONE, DEMO_PASSWORD);
		await(login::isFinishing);
		// Result code 98 with extra "refresh" set to 1 is what the cart reads to reload itself.
		assertEquals(98, shadowOf(login).getResultCode());
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("refresh", 0));
	}
}
