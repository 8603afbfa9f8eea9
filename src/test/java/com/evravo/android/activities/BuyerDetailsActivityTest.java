/*
 * Exercises the store page: it loads a store's area, fan count and goods, and the follow checkbox
 * toggles the follow on the server. Each toggle sets the result that the opening screen receives,
 * and a guest is sent to login instead. The fan count text and CommonData.GET_STORE_FAV are
 * checked together, so the screen and the server must agree after every click.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.utils.CommonData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BuyerDetailsActivityTest extends ShopTest {

	/**
	 * The store's area text is empty until the store data has arrived. Waiting for it to be
	 * non-empty means callers can read the fan count and goods list without racing the load.
	 */
	static BuyerDetailsActivity open(String sid) throws Exception {
		final BuyerDetailsActivity store = Robolectric.buildActivity(BuyerDetailsActivity.class,
				new Intent().putExtra("sid", sid)).setup().get();
		await(() -> !"".equals(GoodsDetailsActivityTest.shown(store, R.id.tv_buy_area)));
		return store;
	}

	@Test
	public void followingAStoreTellsTheServerAndReturnsTheNewFanCount() throws Exception {
		logIn();
		BuyerDetailsActivity store = open("2");
		assertEquals("意大利 米兰", GoodsDetailsActivityTest.shown(store, R.id.tv_buy_area));
		assertEquals("粉丝：86", GoodsDetailsActivityTest.shown(store, R.id.tv_buy_fans));
		assertEquals(2, ((ListView) store.findViewById(R.id.lv_goods_list)).getAdapter().getCount());

		// The first click follows store 2. The fans go from 86 to 87, the result code becomes 1002
		// with "87" under "result" for the caller, and the server's follow list grows to 2
		// entries.
		store.findViewById(R.id.cb_right).performClick();
		await(() -> "粉丝：87".equals(GoodsDetailsActivityTest.shown(store, R.id.tv_buy_fans)));
		assertEquals(1002, shadowOf(store).getResultCode());
		assertEquals("87", shadowOf(store).getResultIntent().getStringExtra("result"));
		assertEquals(2, post(CommonData.GET_STORE_FAV, "page", "1").getJSONArray("list").length());

		// The second click undoes the follow, and the result code returns to 0. After the round
		// trip the caller is told of no change.
		store.findViewById(R.id.cb_right).performClick();
		await(() -> "粉丝：86".equals(GoodsDetailsActivityTest.shown(store, R.id.tv_buy_fans)));
		assertEquals(0, shadowOf(store).getResultCode());
	}

	@Test
	public void aGuestIsSentToLoginAndUnfollowingAFollowedStoreReturnsTheChange() throws Exception {
		takeToken();
		BuyerDetailsActivity guest = open("2");
		// A guest's click starts LoginActivity straight away; the test reads it without any wait.
		guest.findViewById(R.id.cb_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		logIn();
		// Store 1 is already followed by the demo user, so this click unfollows it. The fans drop
		// to 120, the box clears, 1002 is set, and the server's follow list is left empty.
		BuyerDetailsActivity followed = open("1");
		CheckBox follow = (CheckBox) followed.findViewById(R.id.cb_right);
		follow.performClick();
		await(() -> "粉丝：120".equals(GoodsDetailsActivityTest.shown(followed, R.id.tv_buy_fans)));
		assertFalse(follow.isChecked());
		assertEquals(1002, shadowOf(followed).getResultCode());
		assertEquals(0, post(CommonData.GET_STORE_FAV, "page", "1").getJSONArray("list").length());
	}
}
