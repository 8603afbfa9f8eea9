/*
 * Opens MainActivity on the me tab as a guest and checks the placeholder name and that the
 * favourites entry starts login with logLeaf 2. It then signs in and pauses and resumes the
 * activity so the tab refreshes. The shown counts are compared with a direct MEMBER_CENTER post,
 * and the order, name and settings entries are checked for the activity each one starts.
 */
package com.evravo.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.AccountTest;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.me.SettingsActivity;
import com.evravo.android.activities.me.UserInformationActivity;
import com.evravo.android.activities.order.MainOrderActivity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MeFragmentTest extends AccountTest {

	@Test
	public void aGuestSignsInFromTheMeTabWhichThenShowsTheCountsAndOpensTheEntries() throws Exception {
		takeToken();
		// Extra position 4 makes MainActivity open on the me tab, whose fragment view is then
		// found through the fragment manager by its container id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("position", 4);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		MainActivity main = controller.get();
		View me = main.getSupportFragmentManager().findFragmentById(R.id.f_me).getView();
		assertEquals("点击登录", ((TextView) me.findViewById(R.id.tv_my_name)).getText().toString());
		me.findViewById(R.id.lay_me_fav).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default 0 in getIntExtra means a missing extra fails the check instead of passing
		// it.
		assertEquals(2, login.getIntExtra("logLeaf", 0));

		logIn();
		// logIn alone does not change the view. The test relies on running the resume path again
		// so the tab reloads for the signed-in user.
		controller.pause().resume();
		JSONObject counts = post(CommonData.MEMBER_CENTER).getJSONObject("list");
		// The view updates asynchronously, so the order count is awaited first. The other fields
		// are asserted only after it has landed.
		await(() -> counts.getString("order").equals(((TextView) me.findViewById(R.id.my_order)).getText().toString()));
		assertEquals(LAppLication.user.getMember_name(), ((TextView) me.findViewById(R.id.tv_my_name)).getText().toString());
		assertEquals(counts.getString("fav"), ((TextView) me.findViewById(R.id.my_fav)).getText().toString());
		assertEquals(counts.getString("store"), ((TextView) me.findViewById(R.id.my_store)).getText().toString());
		// The coupon field shows the count followed by the my_coupon_num string, so the expected
		// text is built the same way.
		assertEquals(counts.getString("coupon") + main.getString(R.string.my_coupon_num),
				((TextView) me.findViewById(R.id.tv_me_coupon_num)).getText().toString());

		me.findViewById(R.id.lay_me_order).performClick();
		Intent orders = shadowOf(main).getNextStartedActivity();
		assertEquals(MainOrderActivity.class.getName(), orders.getComponent().getClassName());
		// The default -1 tells a missing extra apart from the expected type 0.
		assertEquals(0, orders.getIntExtra("type", -1));
		me.findViewById(R.id.tv_my_name).performClick();
		assertEquals(UserInformationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		me.findViewById(R.id.iv_right).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
