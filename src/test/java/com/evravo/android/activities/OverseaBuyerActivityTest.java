/*
 * Opens OverseaBuyerActivity without signing in, checks its title text and that the back button
 * finishes it.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evravo.android.R;
import com.evravo.android.activities.me.MeListsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OverseaBuyerActivityTest extends MeListsTest {

	@Test
	public void theOverseaBuyerPageShowsItsTitleAndGoesBack() {
		OverseaBuyerActivity page = Robolectric.buildActivity(OverseaBuyerActivity.class).setup().get();
		assertEquals("海外买手", text(page, R.id.tv_title));
		page.findViewById(R.id.iv_back).performClick();
		assertTrue(page.isFinishing());
	}
}
