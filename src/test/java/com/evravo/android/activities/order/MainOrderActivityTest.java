/*
 * Drives MainOrderActivity against the test server. The screen is opened on its first tab, and
 * rows are compared with the server's orders. The tests run the cancel, confirm receipt, delete
 * and two payment paths from the row buttons, open order details and refresh by pulling down. The
 * fields list and rows are set by open, so every test calls it before row or tab. Orders created
 * by submitOrder show up as row 0, ahead of the existing orders "2" and "1".
 */
package com.evravo.android.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.activities.JDPayWebActivity;
import com.evravo.android.utils.CommonData;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainOrderActivityTest extends CartOrderTest {

	private MainOrderActivity list;
	private RecyclerView rows;

	/**
	 * Opens the screen with "type" 0 and waits until the adapter holds count orders.
	 */
	private void open(int count) throws Exception {
		list = Robolectric.buildActivity(MainOrderActivity.class, new Intent().putExtra("type", 0)).setup().get();
		rows = (RecyclerView) list.findViewById(R.id.rv_order_list);
		await(() -> rows.getAdapter().getItemCount() == count);
	}

	/**
	 * Scrolling and laying out first makes the view holder at position i exist and be bound, even
	 * if that row was off screen.
	 */
	private View row(int i) {
		rows.scrollToPosition(i);
		layOut(list);
		return rows.findViewHolderForAdapterPosition(i).itemView;
	}

	/**
	 * The tab index is the radio button's place in rg_order_top.
	 */
	private void tab(int i) {
		((RadioGroup) list.findViewById(R.id.rg_order_top)).getChildAt(i).performClick();
	}

	@Test
	public void theTabsListTheOrdersByState() throws Exception {
		logIn();
		open(2);
		assertEquals("柏林母婴馆", text(row(0), R.id.tv_order_shop_name));
		assertEquals("待评价", text(row(0), R.id.tv_order_state));
		assertEquals("待收货", text(row(1), R.id.tv_order_state));
		// The order awaiting receipt shows operation 3 and hides the pay button, operation 1.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_ord_operation3).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.tv_ord_operation1).getVisibility());
		// Tab 3 holds one order, tab 1 holds none and shows the empty view, and tab 0 lists both
		// again.
		tab(3);
		await(() -> rows.getAdapter().getItemCount() == 1);
		assertEquals("巴黎美妆小铺", text(row(0), R.id.tv_order_shop_name));
		tab(1);
		await(() -> list.findViewById(R.id.rlay_not_data).getVisibility() == View.VISIBLE);
		assertEquals(0, rows.getAdapter().getItemCount());
		tab(0);
		await(() -> rows.getAdapter().getItemCount() == 2);
	}

	@Test
	public void cancellingReceivingAndDeletingChangeTheOrders() throws Exception {
		logIn();
		// With the new unpaid order, the list holds 3 rows, and row 0 offers cancel on operation
		// 2.
		String unpaid = submitOrder();
		open(3);
		assertEquals("取消订单", text(row(0), R.id.tv_ord_operation2));
		row(0).findViewById(R.id.tv_ord_operation2).performClick();
		tapInDialog(R.id.tv_dialog_determine);
		// A cancelled order has state "0" on the server, and the row label follows after a reload.
		await(() -> "0".equals(orderState(unpaid)));
		await(() -> "已取消".equals(text(row(0), R.id.tv_order_state)));

		// Row 2 is order "1". Confirming receipt on it moves it to state "40".
		row(2).findViewById(R.id.tv_ord_operation3).performClick();
		tapInDialog(R.id.tv_dialog_determine);
		await(() -> "40".equals(orderState("1")));

		// Row 1 is order "2". Deleting it drops the list to two rows and removes the order from
		// the server, so orderState returns null.
		row(1).findViewById(R.id.tv_ord_operation6).performClick();
		tapInDialog(R.id.tv_dialog_determine);
		await(() -> rows.getAdapter().getItemCount() == 2);
		assertNull(orderState("2"));
	}

	@Test
	public void payingAnUnpaidOrderByAlipayLeavesItUnpaid() throws Exception {
		logIn();
		String unpaid = submitOrder();
		open(3);
		assertEquals("去付款", text(row(0), R.id.tv_ord_operation1));
		row(0).findViewById(R.id.tv_ord_operation1).performClick();
		// Option 2 of the payment dialog is labelled 支付宝, and choosing it ends in the
		// cancel_payment toast.
		assertEquals("支付宝", text(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog), R.id.tv_dialog_option2));
		tapInDialog(R.id.lay_dialog_choice2);
		await(() -> list.getString(R.string.cancel_payment).equals(toast()));
		assertEquals("10", orderState(unpaid));
		// The Alipay path starts no activity, and the order stays at "10".
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void payingAnUnpaidOrderByJdPayOpensItsPayPage() throws Exception {
		logIn();
		String unpaid = submitOrder();
		open(3);
		row(0).findViewById(R.id.tv_ord_operation1).performClick();
		tapInDialog(R.id.lay_dialog_choice3);
		Intent jd = shadowOf(list).getNextStartedActivity();
		assertEquals(JDPayWebActivity.class.getName(), jd.getComponent().getClassName());
		// The pay page URL is CommonData.JDPAY followed by the order id. Only opening the page
		// does not change the order from "10".
		assertEquals(CommonData.JDPAY + unpaid, jd.getStringExtra("url"));
		assertEquals("10", orderState(unpaid));
	}

	@Test
	public void tappingAnOrdersGoodsOpensTheOrderDetails() throws Exception {
		logIn();
		open(2);
		((ListView) row(1).findViewById(R.id.lv_ord_data)).getChildAt(0).findViewById(R.id.lay_shop_main).performClick();
		// The details are opened only after an answer arrives, so the test waits for a started
		// activity.
		await(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The "order" extra is a full JSON answer whose "list" holds the order, here order "1".
		JSONObject order = new JSONObject(details.getStringExtra("order")).getJSONObject("list");
		assertEquals("1", order.getString("order_id"));
	}

	@Test
	public void pullingAnOrderTabDownShowsThatTabAgain() throws Exception {
		logIn();
		open(2);
		tab(3);
		await(() -> rows.getAdapter().getItemCount() == 1);
		// Refresh.pull starts a pull on the list and returns the frame, and the test waits until
		// it stops refreshing.
		PtrFrameLayout frame = Refresh.pull(rows);
		await(() -> !frame.isRefreshing());
		// After the refresh, the list must still show tab 3 and not fall back to the first tab.
		assertEquals(1, rows.getAdapter().getItemCount());
		assertEquals("巴黎美妆小铺", text(row(0), R.id.tv_order_shop_name));
	}
}
