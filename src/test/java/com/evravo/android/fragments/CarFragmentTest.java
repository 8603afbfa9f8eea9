/*
 * Drives the cart tab of MainActivity against the test server, whose cart has two stores and three
 * lines, identified by cart_id "101", "201" and "401". Each check on screen is matched with the
 * server's cart, which the helper line reads from CART_INDEX. The fields main and stores are set
 * by openCart, and store and goods lay the screen out again before each view lookup, because rows
 * are rebuilt after every change. The tests cover selecting, changing quantity, deleting,
 * settling, the empty cart and a refresh from an UPDATA_CAR broadcast.
 */
package com.evravo.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;
import com.evravo.android.activities.DetermineOrderFormActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.models.UserInfoEntity;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CarFragmentTest extends CartOrderTest {

	private MainActivity main;
	private RecyclerView stores;

	/** Signs in, opens the shop and taps the cart tab, as a user does. */
	private void openCart() throws Exception {
		// Each test needs a signed-in member, because the cart comes from the server's per-member
		// CART_INDEX.
		logIn();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_car).performClick();
		stores = (RecyclerView) main.findViewById(R.id.lv_car_data);
		// The wait ends on a non-empty list, so it can't be used to open an empty cart; the
		// empty-cart test opens the screen itself.
		await(() -> stores.getAdapter().getItemCount() > 0);
	}

	/** Row i of the goods list in store row s, laid out afresh. */
	private View goods(int s, int i) {
		// getChildAt counts only rows that exist after layout, so i is an index among the visible
		// rows of the goods list.
		return ((ListView) store(s).findViewById(R.id.lv_car_goods_list)).getChildAt(i);
	}

	/** The server's cart line of this sku, or null. */
	private static JSONObject line(String sku) throws Exception {
		// The answer is nested as stores, then goodsList groups, then goods. Every level is
		// searched, and the first line whose cart_id matches wins.
		JSONArray stores = post(CommonData.CART_INDEX).getJSONArray("list");
		for (int i = 0; i < stores.length(); i++) {
			JSONArray groups = stores.getJSONObject(i).getJSONArray("goodsList");
			for (int j = 0; j < groups.length(); j++) {
				JSONArray goods = groups.getJSONObject(j).getJSONArray("goods");
				for (int k = 0; k < goods.length(); k++) {
					if (goods.getJSONObject(k).getString("cart_id").equals(sku)) {
						return goods.getJSONObject(k);
					}
				}
			}
		}
		// Null means the line is not in the cart, which is how deletion is detected.
		return null;
	}

	private View store(int i) {
		layOut(main);
		// A fresh layout makes the holder at position i exist and carry current data.
		return stores.findViewHolderForAdapterPosition(i).itemView;
	}

	@Test
	public void theCartTabShowsEachStoreWithItsGoodsAndTotals() throws Exception {
		openCart();
		assertEquals(2, stores.getAdapter().getItemCount());
		View paris = store(0);
		assertEquals("巴黎美妆小铺", text(paris, R.id.cb_car_choice));
		assertEquals(2, ((ListView) paris.findViewById(R.id.lv_car_goods_list)).getAdapter().getCount());
		assertEquals("￥299.00", text(paris, R.id.tv_car_goods_money));
		// Store 0 shows ￥299.00 for the goods and ￥334.58 as its total, so the total is ￥35.58
		// higher.
		assertEquals("￥334.58", text(paris, R.id.tv_car_total_money));
		assertTrue(paris.findViewById(R.id.tv_car_end).isEnabled());
		// The badge counts cart lines: three here, and two after any one line is removed.
		assertEquals("3", text(main, R.id.tv_prompt));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_prompt).getVisibility());
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.f_car).isHidden());
		// In a full cart, the empty-cart link and the settle button below it are not shown.
		assertFalse(main.findViewById(R.id.tv_car_go_stroll).isShown());
		assertFalse(main.findViewById(R.id.tv_car_accounts).isShown());
	}

	@Test
	public void selectingChangingQuantityAndDeletingUpdateTheCart() throws Exception {
		openCart();
		// Checking the store selects every line in it, so line "201" turns to status 1 and the
		// goods sum grows. From 299.00 to 557.00, that means line "201" adds 258.00.
		store(0).findViewById(R.id.cb_car_choice).performClick();
		await(() -> line("201").getInt("status") == 1);
		await(() -> "￥557.00".equals(text(store(0), R.id.tv_car_goods_money)));

		// Unticking row 1 on its own clears line "201" back to status 0.
		goods(0, 1).findViewById(R.id.cb_shop_choice).performClick();
		await(() -> line("201").getInt("status") == 0);

		// tv_determine toggles edit mode; its label reads 完成 while editing, and each row shows its
		// quantity controls.
		main.findViewById(R.id.tv_determine).performClick();
		assertEquals("完成", text(main, R.id.tv_determine));
		View first = goods(0, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.lay_shop_update).getVisibility());
		first.findViewById(R.id.iv_shop_add).performClick();
		// Plus raises line "101" to 2 on the server, and the row's count label follows once it
		// reloads.
		await(() -> line("101").getInt("goods_num") == 2);
		await(() -> "2".equals(text(goods(0, 0), R.id.tv_shop_num_c)));
		goods(0, 0).findViewById(R.id.iv_shop_minus).performClick();
		await(() -> line("101").getInt("goods_num") == 1);

		await(() -> "1".equals(text(goods(0, 0), R.id.tv_shop_num_c)));
		// Deleting after the dialog is confirmed removes line "101", and the badge drops from 3 to
		// 2.
		goods(0, 0).findViewById(R.id.tv_shop_delete).performClick();
		tapInDialog(R.id.tv_dialog_determine);
		await(() -> line("101") == null);
		await(() -> "2".equals(text(main, R.id.tv_prompt)));
	}

	@Test
	public void settlingAStoreOpensTheOrderPreviewOrTheLogin() throws Exception {
		openCart();
		UserInfoEntity user = LAppLication.user;
		// With no member, settling must go to login with "logLeaf" 1, and the saved member is put
		// back before the second try.
		LAppLication.user = null;
		store(0).findViewById(R.id.tv_car_end).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("logLeaf", 0));

		LAppLication.user = user;
		store(0).findViewById(R.id.tv_car_end).performClick();
		// The preview starts only after the server answers, so the test waits for it.
		await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent preview = shadowOf(main).getNextStartedActivity();
		assertEquals(DetermineOrderFormActivity.class.getName(), preview.getComponent().getClassName());
		// The preview gets "type" "2", the server's order for store "1" in its "json" extra and no
		// "num" extra.
		assertEquals("2", preview.getStringExtra("type"));
		JSONObject order = new JSONObject(preview.getStringExtra("json")).getJSONObject("list").getJSONObject("order");
		assertEquals("1", order.getString("store_id"));
		assertNull(preview.getStringExtra("num"));
	}

	@Test
	public void goStrollFromAnEmptyCartShowsTheHomeTab() throws Exception {
		logIn();
		// Deleting all three lines on the server empties the cart before the screen is built.
		for (String sku : new String[] {"101", "201", "401"}) {
			post(CommonData.CART_INDEX, "action", "del", "goodsid", sku);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_car).performClick();
		// An empty cart hides the edit button and the badge and shows flay_car_nodata.
		await(() -> main.findViewById(R.id.tv_determine).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.flay_car_nodata).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_prompt).getVisibility());

		main.findViewById(R.id.tv_car_go_stroll).performClick();
		// The go-stroll link must show the home fragment and hide the cart fragment.
		await(() -> !main.getSupportFragmentManager().findFragmentById(R.id.f_home).isHidden());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.f_car).isHidden());
	}

	@Test
	public void aCartChangeElsewhereRefreshesTheCartOnUpdataCar() throws Exception {
		openCart();
		// Line "401" is deleted on the server only. The screen learns of it solely through the
		// UPDATA_CAR broadcast with "type" 1, which must drop it to one store and the badge to
		// "2".
		post(CommonData.CART_INDEX, "action", "del", "goodsid", "401");
		main.sendBroadcast(new Intent(MainActivity.UPDATA_CAR).putExtra("type", 1));
		await(() -> stores.getAdapter().getItemCount() == 1);
		assertEquals("2", text(main, R.id.tv_prompt));
	}
}
