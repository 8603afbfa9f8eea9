/*
 * Checks what the app does when a request comes back refused because of its session. A member
 * whose session has ended is sent to the login screen. An unknown token shows a notice, and
 * closing that notice finishes the login screen. Both tests work through the static
 * LAppLication.token and the real activities, and they wait for the asynchronous replies.
 */
package com.evravo.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.AccountTest;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.me.UserInformationActivity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CallBackTest extends AccountTest {

	@Test
	public void aRequestForAMemberWhoseSessionEndedOpensLogin() throws Exception {
		logIn();
		// The logout is posted by the test itself after logging in, so the app keeps a token that
		// no longer belongs to a member.
		post(CommonData.USER_LOGOUT);
		UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
		// Changing the gender from the account screen is the request made with the ended session;
		// the first dialog option submits it.
		info.findViewById(R.id.lay_acc_sex).performClick();
		inDialog(R.id.tv_dialog_option1).performClick();
		// A lambda can only capture effectively final locals, so the started intent is written
		// into this one-element array from inside the wait condition.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first non-null result is
		// kept rather than read a second time.
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void aTokenTheShopNoLongerKnowsEndsTheAppAfterTheNotice() throws Exception {
		// The token is static, so setting it before the screen is built makes the login request
		// carry a token the server does not know.
		LAppLication.token = "forgotten";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_phone)).setText(DEMO_PHONE);
		((TextView) login.findViewById(R.id.et_login_pass)).setText(DEMO_PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// The dialog must exist before its content view is looked up, and the exact notice text
		// identifies this case.
		await(() -> ShadowDialog.getLatestDialog() != null && inDialog(R.id.tv_dialog_content) != null
				&& "token失效,请退出重新进入".equals(((TextView) inDialog(R.id.tv_dialog_content)).getText().toString()));
		inDialog(R.id.tv_dialog_cancel).performClick();
		// Idling the main looper runs whatever the cancel click queued before isFinishing is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}
}
