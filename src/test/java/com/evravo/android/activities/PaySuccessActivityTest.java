/*
 * Tests the two buttons of the payment success screen. The first test opens the order list, waits
 * for its two rows, submits an order through CartOrderTest's submitOrder and presses "view
 * orders". That starts MainOrderActivity with type 0, finishes the screen, and the order list
 * opened earlier grows to three rows, so the refresh reaches a list that is already open. The
 * second test checks that going home starts MainActivity with CLEAR_TOP set.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;
import com.evravo.android.activities.order.MainOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaySuccessActivityTest extends CartOrderTest {

	@Test
	public void viewingTheOrdersRefreshesTheOrderList() throws Exception {
		logIn();
		MainOrderActivity orders = Robolectric.buildActivity(MainOrderActivity.class).setup().get();
		RecyclerView rows = (RecyclerView) orders.findViewById(R.id.rv_order_list);
		// Waiting for two rows confirms the starting count and lets the first load finish, so the
		// later count of 3 comes from a refresh, not that load.
		await(() -> rows.getAdapter().getItemCount() == 2);
		submitOrder();

		PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
		done.findViewById(R.id.tv_view_orders).performClick();
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(MainOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("type", -1));
		assertTrue(done.isFinishing());
		// The check is on the list built before the order, not on a screen built from the new
		// intent.
		await(() -> rows.getAdapter().getItemCount() == 3);
	}

	@Test
	public void goingHomeReturnsToTheShop() throws Exception {
		PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
		done.findViewById(R.id.tv_back_home).performClick();
		Intent next = shadowOf(done).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Masking tests the CLEAR_TOP bit alone, whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertTrue(done.isFinishing());
	}
}
