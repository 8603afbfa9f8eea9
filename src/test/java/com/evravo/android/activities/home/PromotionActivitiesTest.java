/*
 * Checks the three sale screens that a goods detail can open for an sp_id. Each screen lists that
 * sale's goods as the server returns them, a row opens that goods' detail, and a pull-to-refresh
 * shows the same goods again. The flash-sale screen can also switch to another sale. The tests
 * fetch the expected goods with post from the sale's endpoint and find rows by title through
 * PromotionPagesTest.row.
 */
package com.evravo.android.activities.home;

import static com.evravo.android.fragments.home.PromotionPagesTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evravo.android.Lists;
import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.utils.CommonData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The sale screens that a goods detail opens for its sale (sp_id). */
public class PromotionActivitiesTest extends ShopTest {

	/** Returns the row of the sale's last goods. */
	private static View listsTheSaleAndOpensItsGoods(Class<? extends Activity> screen, String spId, int listId, int clickId, String url)
			throws Exception {
		takeToken();
		Activity a = Robolectric.buildActivity(screen, new Intent().putExtra("sp_id", spId)).setup().get();
		AbsListView list = (AbsListView) a.findViewById(listId);
		// The server's spdata array for this sp_id is the expected content, and its last entry
		// must carry the same sp_id.
		JSONArray goods = post(url, "sp_id", spId).getJSONArray("spdata");
		JSONObject last = goods.getJSONObject(goods.length() - 1);
		assertEquals(spId, last.getString("sp_id"));
		// row finds the list row showing that title, and a click on its clickId view must open the
		// detail for that entry's goods_id.
		View row = row(list, last.getString("title"));
		row.findViewById(clickId).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(last.getString("goods_id"), next.getStringExtra("gid"));
		// Each visible row's name must appear somewhere in the sale's JSON; children without a
		// tv_g_name view are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_g_name);
			assertTrue(name == null || goods.toString().contains(name.getText().toString()));
		}
		return row;
	}

	@Test
	public void aFlashSaleScreenListsThatSaleAndOpensItsGoods() throws Exception {
		listsTheSaleAndOpensItsGoods(PanicBuyingActivity.class, "2", R.id.lv_panicbuy_list, R.id.panic_item_click,
				CommonData.DISCOUNT_GET_SNAPSLISTBYSPID);
	}

	@Test
	public void aBuyMoreScreenListsThatSaleAndOpensItsGoods() throws Exception {
		listsTheSaleAndOpensItsGoods(NYNGActivity.class, "3", R.id.lv_nyng_list, R.id.lay_g_main, CommonData.DISCOUNT_GET_NNLISTBYSPID);
	}

	@Test
	public void aBrandSaleScreenListsThatSaleAndOpensItsGoods() throws Exception {
		View row = listsTheSaleAndOpensItsGoods(DiscountActivity.class, "4", R.id.lv_discount_list, R.id.lay_g_main,
				CommonData.DISCOUNT_GET_ZHEKOUBYSPIDLIST);
		// Brand-sale rows also show a discount badge whose text is the entry's sp_zhekou followed
		// by 折.
		assertEquals(View.VISIBLE, row.findViewById(R.id.fl_discount).getVisibility());
		JSONArray goods = post(CommonData.DISCOUNT_GET_ZHEKOUBYSPIDLIST, "sp_id", "4").getJSONArray("spdata");
		assertEquals(goods.getJSONObject(goods.length() - 1).getString("sp_zhekou") + "折", text(row, R.id.tv_discount));
	}

	@Test
	public void pullingASaleScreenDownShowsThatSaleAgain() throws Exception {
		takeToken();
		// Each row pairs a screen with its sp_id, list id and goods endpoint, and the casts below
		// read them back in that order.
		Object[][] screens = {{PanicBuyingActivity.class, "2", R.id.lv_panicbuy_list, CommonData.DISCOUNT_GET_SNAPSLISTBYSPID},
				{NYNGActivity.class, "3", R.id.lv_nyng_list, CommonData.DISCOUNT_GET_NNLISTBYSPID},
				{DiscountActivity.class, "4", R.id.lv_discount_list, CommonData.DISCOUNT_GET_ZHEKOUBYSPIDLIST}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<Activity>) s[0], new Intent().putExtra("sp_id", (String) s[1])).setup().get();
			AbsListView list = (AbsListView) a.findViewById((Integer) s[2]);
			String first = post((String) s[3], "sp_id", (String) s[1]).getJSONArray("spdata").getJSONObject(0).getString("title");
			// row is called only to require that the first title is listed. The count taken before
			// the pull must match the count after it.
			row(list, first);
			int count = list.getAdapter().getCount();
			Refresh.pull(list);
			row(list, first);
			assertEquals(count, list.getAdapter().getCount());
		}
	}

	@Test
	public void pickingAnotherSaleOnTheFlashSaleScreenListsOnlyItsGoods() throws Exception {
		takeToken();
		Activity a = Robolectric.buildActivity(PanicBuyingActivity.class, new Intent().putExtra("sp_id", "2")).setup().get();
		AbsListView list = (AbsListView) a.findViewById(R.id.lv_panicbuy_list);
		// today holds the goods of sale 1, which tapping the first entry of the type list switches
		// the screen to.
		JSONArray today = post(CommonData.DISCOUNT_GET_SNAPSLISTBYSPID, "sp_id", "1").getJSONArray("spdata");
		// The screen must first show sale 2's goods, as its intent asked.
		row(list, post(CommonData.DISCOUNT_GET_SNAPSLISTBYSPID, "sp_id", "2").getJSONArray("spdata").getJSONObject(0).getString("title"));
		Lists.row((RecyclerView) a.findViewById(R.id.rv_panicbuy_type2), 0).findViewById(R.id.tv_type_name).performClick();
		row(list, today.getJSONObject(1).getString("title"));
		// After the switch the adapter counts one item more than sale 1's goods. Sale 1 must hold
		// at least two entries for index 1 to exist.
		assertEquals(1 + today.length(), list.getAdapter().getCount());
	}
}
