/*
 * Opens LogisticsTrackingActivity through its "order_id" extra. A shipped order shows its carrier,
 * tracking number, state and four trail entries, while a newly submitted order shows a toast and
 * an empty trail.
 */
package com.evravo.android.activities.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogisticsTrackingActivityTest extends CartOrderTest {

	/**
	 * Setup runs here, so the tracking request has already been sent when this returns.
	 */
	private LogisticsTrackingActivity track(String oid) {
		return Robolectric.buildActivity(LogisticsTrackingActivity.class, new Intent().putExtra("order_id", oid)).setup().get();
	}

	@Test
	public void trackingShowsTheCarrierAndTheTrail() throws Exception {
		logIn();
		LogisticsTrackingActivity activity = track("1");
		ListView trail = (ListView) activity.findViewById(R.id.rv_logistics);
		await(() -> trail.getAdapter().getCount() == 4);
		assertEquals("顺丰速运", text(activity, R.id.tv_log_name));
		assertEquals("SF1234567890", text(activity, R.id.tv_odd_numbers));
		assertEquals("待收货", text(activity, R.id.tv_log_state));
	}

	@Test
	public void anUnshippedOrderHasNoTrail() throws Exception {
		logIn();
		// submitOrder makes a fresh order that has not shipped, so the screen must report that and
		// leave the trail empty.
		LogisticsTrackingActivity activity = track(submitOrder());
		await(() -> "订单尚未发货".equals(toast()));
		assertEquals(0, ((ListView) activity.findViewById(R.id.rv_logistics)).getAdapter().getCount());
	}
}
