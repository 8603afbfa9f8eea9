/*
 * Covers the list of followed stores. It checks that an unfollow made on the store page comes back
 * as an activity result and removes the row, that pull-to-refresh picks up a follow made behind
 * the list's back, and that opening offline leaves the progress bar hidden. In the first test the
 * store page is built from the intent the list started, and its result is fed back by hand with
 * receiveResult.
 */
package com.evravo.android.activities;

import static com.evravo.android.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;
import com.evravo.android.utils.CommonData;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CollectionActivityTest extends ShopTest {

	@Test
	public void unfollowingAStoreFromTheFollowedListTakesItOff() throws Exception {
		logIn();
		CollectionActivity followed = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) followed.findViewById(R.id.rv_classdeta_data);
		await(() -> list.getAdapter().getItemCount() == 1);
		View paris = row(list, 0);
		assertEquals("巴黎美妆小铺", text(paris, R.id.tv_store_name));

		// Tapping a row starts BuyerDetailsActivity for a result. Building that activity from
		// opened.intent stands in for the system opening it.
		paris.findViewById(R.id.lay_g_main).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(followed).getNextStartedActivityForResult();
		BuyerDetailsActivity store = Robolectric.buildActivity(BuyerDetailsActivity.class, opened.intent).setup().get();
		await(() -> "粉丝：121".equals(GoodsDetailsActivityTest.shown(store, R.id.tv_buy_fans)));
		store.findViewById(R.id.cb_right).performClick();
		// The unfollow sets 1002 only after the server answers. Waiting for it keeps the result
		// passed back below from being the default 0.
		await(() -> shadowOf(store).getResultCode() == 1002);

		// Delivers the store page's code and intent as a return from it would. The list must then
		// drop the store, and with 0 rows it must show tv_no_data.
		shadowOf(followed).receiveResult(opened.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		await(() -> list.getAdapter().getItemCount() == 0);
		assertEquals(View.VISIBLE, followed.findViewById(R.id.tv_no_data).getVisibility());
	}

	@Test
	public void pullingTheFollowedListDownShowsAStoreFollowedMeanwhile() throws Exception {
		logIn();
		CollectionActivity followed = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) followed.findViewById(R.id.rv_classdeta_data);
		await(() -> list.getAdapter().getItemCount() == 1);
		// Follows store 2 directly on the server, so the open list knows nothing of it. Only the
		// pull refresh can raise the count from 1 to 2.
		post(CommonData.FAVORITE_FAV_ADD_OR_REMOVE, "type", "2", "id", "2", "am", "1");
		PtrFrameLayout frame = Refresh.pull(list);
		await(() -> !frame.isRefreshing());
		assertEquals(2, list.getAdapter().getItemCount());
	}

	@Test
	public void openingTheFollowedListOfflineDoesNotLeaveTheSpinnerTurning() throws Exception {
		logIn();
		// A null active network makes the device look offline. pb_wait must be GONE right after
		// setup and not left spinning with no request to end it.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		CollectionActivity followed = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		assertEquals(View.GONE, followed.findViewById(R.id.pb_wait).getVisibility());
	}
}
