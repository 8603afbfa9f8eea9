/*
 * Checks OrderDetailsActivity for a shipped order and for a freshly submitted unpaid one. open
 * fetches the details itself and passes the whole answer as the "order" extra, then keeps the
 * answer's "list" in a field so the assertions can compare with it. Cancelling and confirming
 * receipt must finish the screen and send an UPDATA_ORDER broadcast for the order list. Paying by
 * Alipay, or opening the JD page and leaving it, must leave the order unpaid.
 */
package com.evravo.android.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.JDPayWebActivity;
import com.evravo.android.utils.CommonData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderDetailsActivityTest extends CartOrderTest {

	/**
	 * Set by each call to open, so it always describes the last order opened.
	 */
	private JSONObject order;

	/** Opens the details of an order as GeneralRequestHttp does after a tap in the order list. */
	private OrderDetailsActivity open(String oid) throws Exception {
		JSONObject answer = post(CommonData.ORDER_ORDER_DTAIL, "oid", oid);
		order = answer.getJSONObject("list");
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("order", answer.toString())).setup().get();
		// Laying out is needed so that the rows of the goods list exist as children before they
		// are clicked.
		layOut(details);
		return details;
	}

	@Test
	public void theDetailsShowTheOrderAndOpenItsGoodsAndTracking() throws Exception {
		logIn();
		OrderDetailsActivity details = open("1");
		assertEquals("E202611200001", text(details, R.id.tv_det_order_number));
		assertEquals("待收货", text(details, R.id.tv_det_top_state));
		assertEquals("张三", text(details, R.id.tv_det_user_name));
		// The total label is the server's "total" prefixed with ￥.
		assertEquals("￥" + order.getString("total"), text(details, R.id.tv_car_total_money));
		// Order "1" awaits receipt, so the logistics block shows and the pay button, operation 1,
		// is gone.
		assertEquals(View.VISIBLE, details.findViewById(R.id.lay_det_logistics).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.tv_ord_operation1).getVisibility());

		((ListView) details.findViewById(R.id.lv_det_list)).getChildAt(0).findViewById(R.id.lay_shop_main).performClick();
		Intent goods = shadowOf(details).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		// The goods screen gets the first item's goods_id as its "gid" extra.
		assertEquals(order.getJSONArray("goodlist").getJSONObject(0).getString("goods_id"), goods.getStringExtra("gid"));

		details.findViewById(R.id.tv_ord_operation5).performClick();
		Intent track = shadowOf(details).getNextStartedActivity();
		assertEquals(LogisticsTrackingActivity.class.getName(), track.getComponent().getClassName());
		assertEquals("1", track.getStringExtra("order_id"));
	}

	@Test
	public void cancellingAnUnpaidOrderTellsTheOrderList() throws Exception {
		logIn();
		String unpaid = submitOrder();
		OrderDetailsActivity details = open(unpaid);
		// An unpaid order shows tv_det_show_money.
		assertEquals(View.VISIBLE, details.findViewById(R.id.tv_det_show_money).getVisibility());
		details.findViewById(R.id.tv_ord_operation2).performClick();
		tapInDialog(R.id.tv_dialog_determine);
		await(() -> details.isFinishing());
		assertEquals("0", orderState(unpaid));
		// The first broadcast sent must be the list's UPDATA_ORDER action.
		Intent update = shadowOf(details.getApplication()).getBroadcastIntents().get(0);
		assertEquals(MainOrderActivity.UPDATA_ORDER, update.getAction());
	}

	@Test
	public void confirmingReceiptTellsTheOrderList() throws Exception {
		logIn();
		OrderDetailsActivity details = open("1");
		details.findViewById(R.id.tv_ord_operation3).performClick();
		tapInDialog(R.id.tv_dialog_determine);
		await(() -> details.isFinishing());
		// Confirming receipt moves order "1" to state "40" on the server.
		assertEquals("40", orderState("1"));
		Intent update = shadowOf(details.getApplication()).getBroadcastIntents().get(0);
		assertEquals(MainOrderActivity.UPDATA_ORDER, update.getAction());
	}

	@Test
	public void payingByAlipayOrJdLeavesTheOrderUnpaid() throws Exception {
		logIn();
		String unpaid = submitOrder();
		OrderDetailsActivity details = open(unpaid);
		details.findViewById(R.id.tv_ord_operation1).performClick();
		tapInDialog(R.id.lay_dialog_choice2);
		await(() -> details.getString(R.string.cancel_payment).equals(toast()));
		assertNull(shadowOf(details).getNextStartedActivity());

		details.findViewById(R.id.tv_ord_operation1).performClick();
		tapInDialog(R.id.lay_dialog_choice3);
		Intent jd = shadowOf(details).getNextStartedActivity();
		assertEquals(JDPayWebActivity.class.getName(), jd.getComponent().getClassName());
		assertEquals(CommonData.JDPAY + unpaid, jd.getStringExtra("url"));
		// The JD page is opened and then finished without a result, as a user leaving it would.
		JDPayWebActivity web = Robolectric.buildActivity(JDPayWebActivity.class, jd).setup().get();
		web.finish();
		assertTrue(web.isFinishing());
		// With no result set, the page reports RESULT_CANCELED, and the order stays at "10".
		assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
		assertNull(shadowOf(web).getNextStartedActivity());
		assertEquals("10", orderState(unpaid));
	}
}
