/*
 * Searches stores by keyword under cate 3 and checks the single result's name and its location and
 * follower line. It also checks that tapping the result opens the store detail for sid 1, and that
 * a pull-to-refresh reloads the same single result.
 */
package com.evravo.android.activities;

import static com.evravo.android.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StoreSearchActivityTest extends ShopTest {

	@Test
	public void searchingStoresListsThemAndARowOpensTheStore() throws Exception {
		takeToken();
		StoreSearchActivity search = Robolectric.buildActivity(StoreSearchActivity.class,
				new Intent().putExtra("cate", "3").putExtra("keyword", "巴黎")).setup().get();
		final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_classdeta_data);
		// The adapter is present after setup but fills asynchronously, so the test waits for
		// exactly one row.
		await(() -> list.getAdapter().getItemCount() == 1);
		View store = row(list, 0);
		assertEquals("巴黎美妆小铺", text(store, R.id.tv_store_name));
		assertEquals("法国 巴黎/粉丝：121", text(store, R.id.tv_store_content));

		store.findViewById(R.id.lay_g_main).performClick();
		// The store page is started for a result, so it is read with
		// getNextStartedActivityForResult rather than getNextStartedActivity.
		ShadowActivity.IntentForResult next = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(BuyerDetailsActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("1", next.intent.getStringExtra("sid"));
	}

	@Test
	public void pullingTheStoreResultsDownShowsThemAgain() throws Exception {
		takeToken();
		StoreSearchActivity search = Robolectric.buildActivity(StoreSearchActivity.class,
				new Intent().putExtra("cate", "3").putExtra("keyword", "巴黎")).setup().get();
		final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_classdeta_data);
		await(() -> list.getAdapter().getItemCount() == 1);
		PtrFrameLayout frame = Refresh.pull(list);
		// Refresh.pull returns the pull frame; waiting until it stops refreshing means the reload
		// has finished.
		await(() -> !frame.isRefreshing());
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals("巴黎美妆小铺", text(row(list, 0), R.id.tv_store_name));
	}
}
