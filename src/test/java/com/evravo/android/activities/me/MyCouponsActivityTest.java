/*
 * Drives the coupon screens against the live test server and checks the lists against its own
 * answers. MyCouponsActivity is opened signed in, and each of its three tabs is compared with a
 * fresh COUPON_GET_COUPON_LIST request for the same state. Other tests cover the "go stroll" link,
 * which closes the screen and broadcasts a jump to the shop's first tab, and a guest, who gets a
 * toast and the login screen. UseCouponsActivity, the picker, splits one ORDER_GET_COUPONLIST
 * answer into a usable tab and an unusable tab.
 */
package com.evravo.android.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.evravo.android.R;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.utils.CommonData;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyCouponsActivityTest extends MeListsTest {

	/** Waits until the list shows what the server holds for that coupon state (1 usable, 2 used, 3 expired). */
	private static void awaitCoupons(final RecyclerView rv, String type) throws Exception {
		// Only the first page is fetched, so the check holds only while the server's list for that
		// state fits on one page.
		final JSONArray want = post(CommonData.COUPON_GET_COUPON_LIST, "type", type, "page", "1").getJSONArray("list");
		// The count must match, and unless the list is empty row 0 must show the server's first
		// coupon. Checking row 0 as well as the count stops a stale list of the same length from
		// passing after a tab switch.
		await(() -> rv.getAdapter().getItemCount() == want.length() && (want.length() == 0
				|| text(row(rv, 0), R.id.tv_cou_valid).equals("有效期：" + want.getJSONObject(0).getString("usedate"))
				&& text(row(rv, 0), R.id.tv_cou_name).equals(want.getJSONObject(0).getString("coupon_name"))));
	}

	@Test
	public void theThreeTabsListUsableUsedAndExpiredCoupons() throws Exception {
		logIn();
		MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		final RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rv_coupons);
		// The screen opens on the usable tab, and each radio tap must reload the list for the
		// state passed to awaitCoupons.
		awaitCoupons(rv, "1");
		activity.findViewById(R.id.rb_cou_used).performClick();
		awaitCoupons(rv, "2");
		activity.findViewById(R.id.rb_cou_expired).performClick();
		awaitCoupons(rv, "3");
	}

	@Test
	public void goStrollClosesTheListAndSendsTheShopToItsHomePage() throws Exception {
		logIn();
		MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
		activity.findViewById(R.id.tv_go_stroll).performClick();
		assertTrue(activity.isFinishing());
		// The broadcasts are read only after the main looper is advanced by 300 ms, so anything
		// the click posted with a delay up to that length has already run.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is taken, so earlier ones sent during setup do not matter.
		Intent jump = sent.get(sent.size() - 1);
		assertEquals(MainActivity.JUMP, jump.getAction());
		// The default of -1 makes a missing "position" extra fail rather than pass as 0.
		assertEquals(0, jump.getIntExtra("position", -1));
	}

	@Test
	public void aGuestOpeningTheCouponsIsSentToLogIn() throws Exception {
		// With the token taken away, the screen must refuse to load and send the user on to log
		// in.
		takeToken();
		Robolectric.buildActivity(MyCouponsActivity.class).setup();
		await(() -> "请先登录".equals(toast()));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theCouponPickerListsTheUsableCouponsAndTheUnusableOnTheirTab() throws Exception {
		logIn();
		JSONObject want = post(CommonData.ORDER_GET_COUPONLIST);
		final JSONArray usable = want.getJSONArray("CanUseList"), unusable = want.getJSONArray("NotUseList");
		UseCouponsActivity picker = Robolectric.buildActivity(UseCouponsActivity.class).setup().get();
		final RecyclerView rv = (RecyclerView) picker.findViewById(R.id.rv_coupons);
		// The usable list comes from CanUseList. Its first coupon shows expired_time as its
		// validity, not usedate as on the coupon screen.
		await(() -> rv.getAdapter().getItemCount() == usable.length());
		assertEquals(usable.getJSONObject(0).getString("coupon_name"), text(row(rv, 0), R.id.tv_cou_name));
		assertEquals("有效期：" + usable.getJSONObject(0).getString("expired_time"), text(row(rv, 0), R.id.tv_cou_valid));
		picker.findViewById(R.id.rb_not_available_coupons).performClick();
		// There is no await here, so the test expects the tab switch to refill the list from the
		// answer already loaded.
		assertEquals(unusable.length(), rv.getAdapter().getItemCount());
		assertEquals(unusable.getJSONObject(0).getString("coupon_name"), text(row(rv, 0), R.id.tv_cou_name));
	}
}
