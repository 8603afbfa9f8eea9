/*
 * Checks the three sale pages of the home pager: tab 1 flash sale, tab 2 buy more and tab 3 brand
 * sale. Each test finds a goods row by the title the server returns, then taps it, buys from it or
 * pulls the list. The row helper lays the list out tall and polls until a matching title appears.
 * openPage and row are public and the others package-visible, so other tests can use them.
 * Expected titles, goods ids and cart contents come from posting directly to the sale and cart
 * endpoints.
 */
package com.evravo.android.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravo.android.Lists;
import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.utils.CommonData;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PromotionPagesTest extends ShopTest {

	/** Opens the shop and taps the home pager's tab. */
	public static AbsListView openPage(MainActivity main, int tab, int listId) {
		((SmartTabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).performClick();
		// The list is looked up on the whole activity, so listId must match only the list of the
		// chosen page.
		return (AbsListView) main.findViewById(listId);
	}

	/** Waits for the list to show the goods of that name; returns its row. */
	public static View row(AbsListView list, String name) throws Exception {
		// A one-slot array lets the lambda keep the row it found, since a lambda cannot assign a
		// local variable.
		View[] found = new View[1];
		await(() -> (found[0] = find(list, name)) != null);
		return found[0];
	}

	private static View find(AbsListView list, String name) {
		// Lays the list out 1080 wide and 20000 tall so the adapter binds many rows at once. Only
		// laid-out children are searched, so a row beyond that height is never found.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_g_name);
			// Matching with contains instead of equals also accepts a title shown with extra text
			// around it.
			if (title != null && title.getText().toString().contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Returns the title of item i in the spdata array of that endpoint's reply.
	 */
	static String name(String url, int i) throws Exception {
		return post(url).getJSONArray("spdata").getJSONObject(i).getString("title");
	}

	static Intent assertOpensGoods(MainActivity main, View target, String url, int i) throws Exception {
		target.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The expected gid is the goods_id of item i from the same endpoint, so url and i must
		// point to the row of the tapped target.
		assertEquals(post(url).getJSONArray("spdata").getJSONObject(i).getString("goods_id"), next.getStringExtra("gid"));
		return next;
	}

	@Test
	public void theFlashSalePageListsItsGoodsAndOpensOne() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = openPage(main, 1, R.id.lv_panicbuy_list);
		View row = row(list, name(CommonData.DISCOUNT_GET_SNAPSLIST, 0));
		assertOpensGoods(main, row.findViewById(R.id.panic_item_click), CommonData.DISCOUNT_GET_SNAPSLIST, 0);
	}

	@Test
	public void theBrandSalePageListsItsGoodsAtTheirDetailsPriceAndOpensOne() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = openPage(main, 3, R.id.lv_discount_list);
		String name = name(CommonData.DISCOUNT_GET_ZHEKOULIST, 1);
		View row = row(list, name);
		// Reads the price on the list row so it can be compared with the detail page.
		String price = text(row, R.id.tv_g_price1);
		Intent goods = assertOpensGoods(main, row.findViewById(R.id.lay_g_main), CommonData.DISCOUNT_GET_ZHEKOULIST, 1);
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, goods).setup().get();
		// Waits until the details have loaded, shown by the goods name matching, before comparing
		// prices.
		await(() -> name.equals(text(details, R.id.tv_goods_name)));
		assertEquals(price, text(details, R.id.tv_goods_price));
	}

	@Test
	public void buyingFromTheBuyMorePageAddsToTheCartAndOffersTheCart() throws Exception {
		takeToken();
		MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = openPage(guest, 2, R.id.lv_nyng_list);
		// As a guest, the buy button leads to login. The start is asynchronous, so peek waits for
		// it without taking it from the queue.
		row(list, name(CommonData.DISCOUNT_GET_NNLIST, 2)).findViewById(R.id.tv_g_nowbuy).performClick();
		await(() -> shadowOf(guest).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = openPage(main, 2, R.id.lv_nyng_list);
		// Item 2's goods_id is the id expected in the cart after buying as a signed-in user.
		String goodsId = post(CommonData.DISCOUNT_GET_NNLIST).getJSONArray("spdata").getJSONObject(2).getString("goods_id");
		row(list, name(CommonData.DISCOUNT_GET_NNLIST, 2)).findViewById(R.id.tv_g_nowbuy).performClick();
		// Polls the cart endpoint until its JSON text contains that goods id.
		await(() -> post(CommonData.CART_INDEX).toString().contains("\"goods_id\":\"" + goodsId));
		// The confirm dialog comes after the item is added. Its determine button is tapped only
		// once the dialog is showing and has that view.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_determine) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_determine).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Confirming opens MainActivity at position 3. The default 0 makes a missing extra fail
		// the check.
		assertEquals(3, next.getIntExtra("position", 0));
	}

	@Test
	public void buyingAGoodsWithSpecsOnTheBuyMorePageOpensItsSpecsAndAddsThatOne() throws Exception {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = openPage(main, 2, R.id.lv_nyng_list);
		row(list, name(CommonData.DISCOUNT_GET_NNLIST, 1)).findViewById(R.id.tv_g_nowbuy).performClick();
		// Buying item 1 opens a popup window of specs instead of adding it straight to the cart.
		await(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pop = shadowOf(main.getApplication()).getLatestPopupWindow();
		View specs = pop.getContentView();
		assertTrue(pop.isShowing());
		// The spec list has one option, already shown as selected (800g).
		assertEquals(1, ((AbsListView) specs.findViewById(R.id.att_list)).getAdapter().getCount());
		assertEquals("已选：800g", text(specs, R.id.property_txt));
		// Plus raises the quantity to 2. Confirm closes the popup, and the cart must then hold
		// goods 501 with goods_num 2.
		specs.findViewById(R.id.plus_img).performClick();
		specs.findViewById(R.id.confirm_txt).performClick();
		assertFalse(pop.isShowing());
		await(() -> post(CommonData.CART_INDEX).toString().contains("\"goods_id\":\"501\",\"goods_num\":2"));
	}

	@Test
	public void pullingEachSalePageDownShowsItsGoodsAgain() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Parallel arrays: pager page i + 1 shows lists[i], filled from urls[i].
		int[] lists = {R.id.lv_panicbuy_list, R.id.lv_nyng_list, R.id.lv_discount_list};
		String[] urls = {CommonData.DISCOUNT_GET_SNAPSLIST, CommonData.DISCOUNT_GET_NNLIST, CommonData.DISCOUNT_GET_ZHEKOULIST};
		for (int i = 0; i < 3; i++) {
			AbsListView list = openPage(main, i + 1, lists[i]);
			String first = name(urls[i], 0);
			row(list, first);
			// Count before the pull. The pull must reload the same rows, not add more.
			int count = list.getAdapter().getCount();
			Refresh.pull(list);
			// Waits again for the first title, so the count is compared only after the reload.
			row(list, first);
			assertEquals(count, list.getAdapter().getCount());
		}
	}

	@Test
	public void pickingAnotherFlashSaleListsOnlyItsGoods() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AbsListView list = openPage(main, 1, R.id.lv_panicbuy_list);
		row(list, name(CommonData.DISCOUNT_GET_SNAPSLIST, 0));
		// The row of flash sale types above the list. Tapping the second type loads that sale.
		RecyclerView sales = (RecyclerView) main.findViewById(R.id.rv_panicbuy_type2);
		Lists.row(sales, 1).findViewById(R.id.tv_type_name).performClick();
		await(() -> list.getAdapter().getCount() == 1 + 1);
		// The first title of the sale with sp_id 2, fetched through SNAPSLISTBYSPID, must then
		// appear in the list.
		row(list, post(CommonData.DISCOUNT_GET_SNAPSLISTBYSPID, "sp_id", "2").getJSONArray("spdata").getJSONObject(0).getString("title"));
	}
}
