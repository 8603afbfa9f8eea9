/*
 * Walks the region picker from province to city to district and checks that the picked names come
 * back with result code 101.
 */
package com.evravo.android.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evravo.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressChooseActivityTest extends MeListsTest {

	/**
	 * Builds the row's view from the adapter and passes it with the position as both position and
	 * id, as a real item click would.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void choosingProvinceCityAndDistrictReturnsTheRegion() {
		AddressChooseActivity activity = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_chosse_list);
		assertEquals(4, list.getAdapter().getCount());
		// Four provinces are listed. Picking index 2 replaces them with that province's two
		// cities, and index 1 at each later level gives the expected city and district.
		tap(list, 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("深圳市", text(list.getAdapter().getView(1, null, list), R.id.tv_area_name));
		tap(list, 1);
		tap(list, 1);
		assertTrue(activity.isFinishing());
		assertEquals(101, shadowOf(activity).getResultCode());
		Intent region = shadowOf(activity).getResultIntent();
		assertEquals("广东省", region.getStringExtra("province"));
		assertEquals("深圳市", region.getStringExtra("city"));
		assertEquals("南山区", region.getStringExtra("area"));
	}
}
