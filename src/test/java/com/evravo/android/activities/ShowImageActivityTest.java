/*
 * Checks the picture viewer opened from a goods page. It starts on the tapped picture, labels
 * pages one-based out of the total, and closes on its return button. Started without extras, it
 * closes at once.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.ShopTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowImageActivityTest extends ShopTest {

	@Test
	public void theViewerPagesThroughTheGoodsPicturesAndCloses() throws Exception {
		takeToken();
		GoodsDetailsActivity details = GoodsDetailsActivityTest.open("7", "深海鱼油胶囊");
		// Page index 1 is the second of two pictures, so the viewer must open on item 1 with the
		// label 2/2.
		ViewPager pictures = (ViewPager) details.findViewById(R.id.vp_goods_img_main);
		((View) pictures.getAdapter().instantiateItem(pictures, 1)).performClick();
		Intent tapped = shadowOf(details).getNextStartedActivity();

		ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, tapped).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_show_img);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", GoodsDetailsActivityTest.shown(viewer, R.id.txt_page));
		pager.setCurrentItem(0);
		assertEquals("1/2", GoodsDetailsActivityTest.shown(viewer, R.id.txt_page));
		viewer.findViewById(R.id.poto_return).performClick();
		assertTrue(viewer.isFinishing());

		// Built from an Intent with no extras, the viewer is already finishing once setup returns.
		assertTrue(Robolectric.buildActivity(ShowImageActivity.class, new Intent()).setup().get().isFinishing());
	}
}
