/*
 * Tests the goods list reached from a category ("gcid") or a search ("keyword"). It covers the
 * price and sales sorts, the brand and property filter panel, paging by scrolling, pull-to-refresh
 * and opening a goods. Every test opens the screen as a guest through open. The names and price
 * helpers read the grid's rows, so assertions compare what is shown, in order.
 */
package com.evravo.android.activities;

import static com.evravo.android.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.evravo.android.Lists;
import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CommodityListActivityTest extends ShopTest {

	/**
	 * Clears the token so each list opens as a guest. It also adds "cate" "1" to whatever intent
	 * the caller built.
	 */
	private static CommodityListActivity open(Intent intent) throws Exception {
		takeToken();
		return Robolectric.buildActivity(CommodityListActivity.class, intent.putExtra("cate", "1")).setup().get();
	}

	/**
	 * Joins the shown names in adapter order, with a comma before every name but the first, for
	 * example "A,B,C". An empty grid gives "".
	 */
	public static String names(RecyclerView grid) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
			b.append(i == 0 ? "" : ",").append(text(row(grid, i), R.id.tv_g_name));
		}
		return b.toString();
	}

	/**
	 * Strips the first character, the currency sign, and parses the rest, so "￥299.00" gives
	 * 299.0. An empty or non-numeric price text makes parseDouble throw and fail the test.
	 */
	private static double price(RecyclerView grid, int i) {
		return Double.parseDouble(text(row(grid, i), R.id.tv_g_price1).substring(1));
	}

	@Test
	public void aCategorySortsByPriceAndSalesFiltersByBrandAndOpensTheGoods() throws Exception {
		CommodityListActivity list = open(new Intent().putExtra("gcid", "1"));
		final RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 4);

		// The first tap sorts ascending. The wait only ends once the first price is below the
		// last, and then all four rows are checked as non-decreasing. The second tap flips the
		// sort, which is seen as the first price now exceeding the last.
		list.findViewById(R.id.cb_class_price).performClick();
		await(() -> price(grid, 0) < price(grid, 3));
		assertTrue(price(grid, 0) <= price(grid, 1) && price(grid, 1) <= price(grid, 2) && price(grid, 2) <= price(grid, 3));
		list.findViewById(R.id.cb_class_price).performClick();
		await(() -> price(grid, 0) > price(grid, 3));

		list.findViewById(R.id.cb_class_sales).performClick();
		await(() -> names(grid).startsWith("修护精华液"));
		assertEquals("修护精华液,玫瑰保湿面霜,丝绒哑光口红,玻尿酸补水面膜", names(grid));

		// tv_determine opens the filter panel, whose brands load into urv_comm. Selecting Rosso
		// (row 1) and confirming with tv_src_confirm leaves one of the four goods.
		list.findViewById(R.id.tv_determine).performClick();
		final UltimateRecyclerView brands = (UltimateRecyclerView) list.findViewById(R.id.urv_comm);
		await(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 2);
		View rosso = row(brands.mRecyclerView, 1);
		assertEquals("Rosso", text(rosso, R.id.tv_name));
		rosso.findViewById(R.id.lay_name).performClick();
		list.findViewById(R.id.tv_src_confirm).performClick();
		await(() -> grid.getAdapter().getItemCount() == 1);
		assertEquals("丝绒哑光口红", names(grid));

		// Opening a goods is a start-for-result with its id as "gid". The lipstick in this list
		// has gid "2".
		row(grid, 0).findViewById(R.id.lay_g_main).performClick();
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(GoodsDetailsActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("2", next.intent.getStringExtra("gid"));
	}

	/** Taps a value of a filter group, e.g. 修护 of 功效. */
	private static void pick(RecyclerView groups, int group, int value) {
		AdapterView<?> values = (AdapterView<?>) row(groups, group).findViewById(R.id.gv_scr_data);
		row(values, value).findViewById(R.id.tv_item_name).performClick();
	}

	@Test
	public void valuesPickedInTwoFilterGroupsBothFilterTheGoods() throws Exception {
		CommodityListActivity list = open(new Intent().putExtra("gcid", "1"));
		final RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 4);
		list.findViewById(R.id.tv_determine).performClick();
		final RecyclerView groups = (RecyclerView) list.findViewById(R.id.rv_comm_screen);
		await(() -> groups.getAdapter().getItemCount() == 2);
		// Value 1 of the first group and value 0 of the second are combined. Only goods matching
		// both remain, one of the four.
		pick(groups, 0, 1);
		pick(groups, 1, 0);
		list.findViewById(R.id.tv_src_confirm).performClick();
		await(() -> grid.getAdapter().getItemCount() == 1);
		assertEquals("修护精华液", names(grid));
	}

	@Test
	public void resettingTheFilterBeforeTheBrandsArriveKeepsThePanel() throws Exception {
		CommodityListActivity list = open(new Intent().putExtra("gcid", "1"));
		final RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 4);
		list.findViewById(R.id.tv_determine).performClick();
		// Reset is tapped before the brand list has loaded. The panel must still fill with its two
		// brands once they arrive, not stay empty.
		list.findViewById(R.id.tv_scr_reset).performClick();
		final UltimateRecyclerView brands = (UltimateRecyclerView) list.findViewById(R.id.urv_comm);
		await(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 2);
	}

	@Test
	public void scrollingASearchLoadsTheNextPagesAndANoMatchSearchShowsNoData() throws Exception {
		// A keyword search hides the filter button. Each scroll to the bottom loads one more page:
		// 6, then 12, then 14, so the last page holds 2 goods.
		CommodityListActivity list = open(new Intent().putExtra("keyword", "r"));
		final RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		assertEquals(View.GONE, list.findViewById(R.id.tv_determine).getVisibility());
		await(() -> grid.getAdapter().getItemCount() == 6);
		Lists.scrollDown(grid);
		await(() -> grid.getAdapter().getItemCount() == 12);
		Lists.scrollDown(grid);
		await(() -> grid.getAdapter().getItemCount() == 14);
		assertEquals(View.GONE, list.findViewById(R.id.tv_no_data).getVisibility());

		// A keyword nothing matches ends with tv_no_data visible.
		CommodityListActivity none = open(new Intent().putExtra("keyword", "没有这种商品"));
		await(() -> none.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFilterAfterScrollingToTheEndListsOnlyTheFilteredGoods() throws Exception {
		// Category 2 is scrolled to load more before the filter is applied. The filtered result
		// must replace every loaded page, which leaves just the two Harbour goods and not extra
		// pages appended to them.
		CommodityListActivity list = open(new Intent().putExtra("gcid", "2"));
		final RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 6);
		Lists.scrollDown(grid);
		list.findViewById(R.id.tv_determine).performClick();
		final UltimateRecyclerView brands = (UltimateRecyclerView) list.findViewById(R.id.urv_comm);
		await(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 2);
		assertEquals("Harbour", text(row(brands.mRecyclerView, 0), R.id.tv_name));
		row(brands.mRecyclerView, 0).findViewById(R.id.lay_name).performClick();
		list.findViewById(R.id.tv_src_confirm).performClick();
		await(() -> grid.getAdapter().getItemCount() != 6);
		assertEquals("深海鱼油胶囊,燕窝即食礼盒", names(grid));
	}

	@Test
	public void pullingASortedCategoryDownKeepsItsOrder() throws Exception {
		CommodityListActivity list = open(new Intent().putExtra("gcid", "1"));
		final RecyclerView grid = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 4);
		list.findViewById(R.id.cb_class_sales).performClick();
		await(() -> names(grid).startsWith("修护精华液"));
		// A pull refresh after the sales sort must reload in the same sort. The order is compared
		// with the sorted list from the other test.
		PtrFrameLayout frame = Refresh.pull(grid);
		await(() -> !frame.isRefreshing());
		assertEquals("修护精华液,玫瑰保湿面霜,丝绒哑光口红,玻尿酸补水面膜", names(grid));
	}
}
