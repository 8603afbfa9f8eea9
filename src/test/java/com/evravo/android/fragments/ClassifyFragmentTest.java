/*
 * Drives MainActivity under Robolectric to check that the category list stays empty until its tab
 * (rb_search) is clicked. It then loads three rows, and the row's image, the second entry of its
 * sub-category grid and the search field each start a different activity, with category ids passed
 * as extras.
 */
package com.evravo.android.fragments;

import static com.evravo.android.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.evravo.android.Lists;
import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.CommodityListActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClassifyFragmentTest extends ShopTest {

	@Test
	public void theCategoryTabLoadsWhenShownAndOpensGoodsListsAndSearch() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final RecyclerView cates = (RecyclerView) main.findViewById(R.id.rv_class_data);
		// Setup alone loads nothing. The list fills only after its tab is chosen, so the count
		// starts at zero.
		assertEquals(0, cates.getAdapter().getItemCount());

		main.findViewById(R.id.rg_tab).findViewById(R.id.rb_search).performClick();
		// Loading is asynchronous, so await polls until three rows arrive instead of asserting
		// straight away.
		await(() -> cates.getAdapter().getItemCount() == 3);
		// Clearing the queue of started activities makes the next getNextStartedActivity return
		// the one the tap starts, not anything launched during setup.
		shadowOf(main).clearNextStartedActivities();
		View first = row(cates, 0);
		first.findViewById(R.id.iv_class_img).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CommodityListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("cate"));
		assertEquals("1", next.getStringExtra("gcid"));

		// Tapping position 1 of the row's sub-category grid sends gcid 12, while the image tap
		// sent the row's own id 1.
		Lists.tap((AdapterView<?>) first.findViewById(R.id.detailcate), 1);
		assertEquals("12", shadowOf(main).getNextStartedActivity().getStringExtra("gcid"));

		main.findViewById(R.id.tv_class_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
