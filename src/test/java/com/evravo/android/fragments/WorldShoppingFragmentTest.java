/*
 * Opens MainActivity on the global tab and checks three parts of its fragment. A goods list has a
 * banner and search button that start WebActivity and SearchActivity. On the buyers page,
 * following a store in BuyerDetailsActivity raises that store's fan count by one once the result
 * is delivered back. A pull to refresh reloads the same two stores. The buyers page is reached
 * through the fragment's rb_item2 button.
 */
package com.evravo.android.fragments;

import static com.evravo.android.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.SearchActivity;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.utils.app.LAppLication;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WorldShoppingFragmentTest extends ShopTest {

	/**
	 * Builds a fresh MainActivity and clicks the rb_world tab. Callers take a token or sign in
	 * before calling it.
	 */
	private static MainActivity openWorldTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rg_tab).findViewById(R.id.rb_world).performClick();
		return main;
	}

	@Test
	public void theGlobalTabListsGoodsByCategoryAndItsBannerAndSearchOpen() throws Exception {
		takeToken();
		MainActivity main = openWorldTab();
		View world = main.getSupportFragmentManager().findFragmentById(R.id.f_world).getView();
		// The list view may not exist yet, so the wait checks it first. It also waits for
		// CompanyUrl to be set and three rows to load, so the banner tap that follows has its
		// data.
		await(() -> world.findViewById(R.id.lv_goods_list) != null && LAppLication.CompanyUrl != null
				&& ((ListView) world.findViewById(R.id.lv_goods_list)).getAdapter().getCount() == 3);
		shadowOf(main).clearNextStartedActivities();

		world.findViewById(R.id.iv_man).performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), banner.getComponent().getClassName());
		// Only the end of the url is checked, so the test does not depend on the server host the
		// url carries.
		assertTrue(banner.getStringExtra("url").endsWith("/page?k=company"));

		world.findViewById(R.id.rb_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void followingAStoreFromTheBuyersPageUpdatesItsFans() throws Exception {
		logIn();
		MainActivity main = openWorldTab();
		View world = main.getSupportFragmentManager().findFragmentById(R.id.f_world).getView();
		await(() -> world.findViewById(R.id.rv_buyer) != null);
		world.findViewById(R.id.rb_item2).performClick();
		final RecyclerView buyers = (RecyclerView) world.findViewById(R.id.rv_buyer);
		await(() -> buyers.getAdapter().getItemCount() == 2);
		// Row 1 starts at 86 fans. Following it below should make it 87.
		assertEquals("/ 粉丝：86", text(row(buyers, 1), R.id.tv_buy_fans));
		shadowOf(main).clearNextStartedActivities();

		row(buyers, 1).findViewById(R.id.lay_buy_click).performClick();
		// The store page is started for a result, so it is taken from the for-result queue. Its
		// intent is reused to build the store activity and again to deliver the result.
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BuyerDetailsActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("2", opened.intent.getStringExtra("sid"));
		BuyerDetailsActivity store = Robolectric.buildActivity(BuyerDetailsActivity.class, opened.intent).setup().get();
		// Waits until the area text is filled, taken as the sign that the store data has loaded,
		// before tapping follow.
		await(() -> !"".equals(((android.widget.TextView) store.findViewById(R.id.tv_buy_area)).getText().toString()));
		store.findViewById(R.id.cb_right).performClick();
		// Following sets result 1002 asynchronously, so the wait polls the store's result code.
		await(() -> shadowOf(store).getResultCode() == 1002);

		// The result is handed to main by hand with the store's result intent. The fan text then
		// reads 87 with no wait.
		shadowOf(main).receiveResult(opened.intent, 1002, shadowOf(store).getResultIntent());
		assertEquals("/ 粉丝：87", text(row(buyers, 1), R.id.tv_buy_fans));

		((android.widget.RadioGroup) ((View) buyers.getParent().getParent()).findViewById(R.id.rg_main)).getChildAt(1).performClick();
		// Clicking the second child of rg_main, found two parents above the list, reloads the list
		// with another two stores whose first row shows 64 fans.
		await(() -> buyers.getAdapter().getItemCount() == 2 && "/ 粉丝：64".equals(text(row(buyers, 0), R.id.tv_buy_fans)));
	}

	@Test
	public void pullingTheBuyersPageDownShowsItsStoresAgain() throws Exception {
		takeToken();
		MainActivity main = openWorldTab();
		View world = main.getSupportFragmentManager().findFragmentById(R.id.f_world).getView();
		await(() -> world.findViewById(R.id.rv_buyer) != null);
		world.findViewById(R.id.rb_item2).performClick();
		final RecyclerView buyers = (RecyclerView) world.findViewById(R.id.rv_buyer);
		await(() -> buyers.getAdapter().getItemCount() == 2);
		// Refresh.pull returns the list's refresh frame, so the test can wait until it stops
		// refreshing.
		PtrFrameLayout frame = Refresh.pull(buyers);
		await(() -> !frame.isRefreshing());
		assertEquals(2, buyers.getAdapter().getItemCount());
		// The reload brings back the same stores, with row 1 still at 86 fans.
		assertEquals("/ 粉丝：86", text(row(buyers, 1), R.id.tv_buy_fans));
	}
}
