/*
 * Tests the order confirmation screen. Each test opens it with the ORDER_INDEX preview JSON passed
 * in the "json" extra, just as the cart's settle button does. The tests check how the screen shows
 * the address, goods, coupon and totals. They also check that picking a coupon or an address
 * updates them, that an order cannot proceed without an address, and how the Alipay answer handled
 * by mHandler decides between a toast and PaySuccessActivity. Server-side results are confirmed
 * through orders() and CART_INDEX.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evravo.android.CartOrderTest;
import com.evravo.android.R;
import com.evravo.android.activities.me.AddressActivity;
import com.evravo.android.activities.me.AddressItemActivity;
import com.evravo.android.utils.CommonData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DetermineOrderFormActivityTest extends CartOrderTest {

	/**
	 * Holds the last preview answer fetched, so a test can compare the screen's total with the
	 * server's own "total".
	 */
	private JSONObject preview;

	/** Opens the preview of store 1's selected cart lines, as the cart's settle button does. */
	private DetermineOrderFormActivity open() throws Exception {
		logIn();
		return preview();
	}

	/**
	 * Type "2" with sid "1" asks for the preview of store 1's cart lines. The same type and the
	 * JSON string are handed to the activity.
	 */
	private DetermineOrderFormActivity preview() throws Exception {
		preview = post(CommonData.ORDER_INDEX, "type", "2", "sid", "1");
		Intent intent = new Intent().putExtra("type", "2").putExtra("json", preview.toString());
		return Robolectric.buildActivity(DetermineOrderFormActivity.class, intent).setup().get();
	}

	@Test
	public void thePreviewShowsAddressGoodsCouponAndTotals() throws Exception {
		DetermineOrderFormActivity dof = open();
		// With the default coupon, the goods show ￥299.00 and the discount -￥50.00. Both total
		// views must equal "￥" plus the server's total string. The pay panel stays hidden until
		// the first determine tap.
		assertEquals("张三", text(dof, R.id.tv_add_name));
		assertEquals("13800000000", text(dof, R.id.tv_add_phone));
		assertTrue(text(dof, R.id.tv_add_address).endsWith("上海市 上海市 浦东新区 世纪大道100号"));
		assertEquals(1, ((ListView) dof.findViewById(R.id.lv_order_data)).getAdapter().getCount());
		assertEquals("￥299.00", text(dof, R.id.tv_dete_price1));
		assertEquals("-￥50.00", text(dof, R.id.tv_dete_price2));
		assertEquals("￥0.00", text(dof, R.id.tv_dete_price4));
		String total = preview.getJSONObject("list").getJSONObject("order").getString("total");
		assertEquals("￥" + total, text(dof, R.id.tv_dete_total));
		assertEquals("￥" + total, text(dof, R.id.tv_order_money));
		assertEquals(View.VISIBLE, dof.findViewById(R.id.lay_order_cou).getVisibility());
		assertEquals(View.GONE, dof.findViewById(R.id.lay_order_pay_view).getVisibility());
	}

	@Test
	public void pickingAnotherCouponRefetchesTheTotals() throws Exception {
		DetermineOrderFormActivity dof = open();
		// The coupon row opens rlay_deta_UseCoupons. layOut is needed so the RecyclerView has view
		// holders before findViewHolderForAdapterPosition is called. Picking the first of the two
		// coupons and confirming refetches the totals: the discount becomes -￥20.00, the total
		// ￥314.58, and the panel closes.
		dof.findViewById(R.id.lay_order_cou).performClick();
		assertEquals(View.VISIBLE, dof.findViewById(R.id.rlay_deta_UseCoupons).getVisibility());
		RecyclerView coupons = (RecyclerView) dof.findViewById(R.id.rv_coupons);
		layOut(dof);
		assertEquals(2, coupons.getAdapter().getItemCount());
		coupons.findViewHolderForAdapterPosition(0).itemView.performClick();
		dof.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> "-￥20.00".equals(text(dof, R.id.tv_dete_price2)));
		assertEquals("￥314.58", text(dof, R.id.tv_dete_total));
		assertEquals(View.GONE, dof.findViewById(R.id.rlay_deta_UseCoupons).getVisibility());
	}

	@Test
	public void aCouponPickedForACartOrderKeepsAllItsLines() throws Exception {
		logIn();
		// Adding goods 1301 gives the preview two lines. After the coupon refetch the goods amount
		// must be unchanged, which shows the refetch kept both lines.
		post(CommonData.CART_ADD, "goodsid", "1301");
		DetermineOrderFormActivity dof = preview();
		assertEquals(2, ((ListView) dof.findViewById(R.id.lv_order_data)).getAdapter().getCount());
		String goods = text(dof, R.id.tv_dete_price1);
		dof.findViewById(R.id.lay_order_cou).performClick();
		layOut(dof);
		((RecyclerView) dof.findViewById(R.id.rv_coupons)).findViewHolderForAdapterPosition(0).itemView.performClick();
		dof.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> "-￥20.00".equals(text(dof, R.id.tv_dete_price2)));
		assertEquals(goods, text(dof, R.id.tv_dete_price1));
	}

	@Test
	public void choosingAnotherAddressShowsIt() throws Exception {
		DetermineOrderFormActivity dof = open();
		// A second address is created on the server before the picker opens, so the picker lists 2
		// rows. The picker is AddressItemActivity with type 1. Tapping the default checkbox on row
		// 1 finishes it with code 2000, and passing that result back must show the new name and
		// address.
		post(CommonData.ADDR_ADD, "username", "李四", "phone", "13900000000", "province", "北京市", "city", "北京市",
				"area", "朝阳区", "detail", "建国路1号", "idcard", "110101199001010022");
		dof.findViewById(R.id.lay_form_address).performClick();
		Intent pick = shadowOf(dof).getNextStartedActivity();
		assertEquals(AddressItemActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(1, pick.getIntExtra("type", 0));

		AddressItemActivity list = Robolectric.buildActivity(AddressItemActivity.class, pick).setup().get();
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.lv_address);
		await(() -> rows.getAdapter().getItemCount() == 2);
		layOut(list);
		rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_addr_default).performClick();
		await(() -> list.isFinishing());
		assertEquals(2000, shadowOf(list).getResultCode());
		shadowOf(dof).receiveResult(pick, 2000, shadowOf(list).getResultIntent());
		assertEquals("李四", text(dof, R.id.tv_add_name));
		assertEquals("北京市 北京市 朝阳区 建国路1号", text(dof, R.id.tv_add_address));
	}

	@Test
	public void withoutAnAddressTheOrderCannotGoToPayment() throws Exception {
		logIn();
		// Deleting address 1 leaves none. The screen then shows lay_add_address, and the determine
		// tap is refused with the address_add toast while the pay panel stays hidden. The add row
		// opens AddressActivity with type "add".
		post(CommonData.ADDR_GET_LIST, "id", "1", "action", "del");
		Intent intent = new Intent().putExtra("type", "2")
				.putExtra("json", post(CommonData.ORDER_INDEX, "type", "2", "sid", "1").toString());
		DetermineOrderFormActivity dof = Robolectric.buildActivity(DetermineOrderFormActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, dof.findViewById(R.id.lay_add_address).getVisibility());
		dof.findViewById(R.id.tv_prder_determine).performClick();
		assertEquals(dof.getString(R.string.address_add), toast());
		assertEquals(View.GONE, dof.findViewById(R.id.lay_order_pay_view).getVisibility());
		dof.findViewById(R.id.lay_add_address).performClick();
		Intent add = shadowOf(dof).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("add", add.getStringExtra("type"));
	}

	@Test
	public void payingByAlipaySubmitsAnOrderThatStaysUnpaid() throws Exception {
		DetermineOrderFormActivity dof = open();
		// The first determine tap only reveals the payment panel. The second, after choosing
		// lay_zfb, submits and finishes the screen. The cancel_payment toast then shows, and the
		// stored order stays in state "10" with 支付宝 as its payment.
		dof.findViewById(R.id.tv_prder_determine).performClick();
		assertEquals(View.VISIBLE, dof.findViewById(R.id.lay_order_pay_view).getVisibility());
		assertEquals(View.VISIBLE, dof.findViewById(R.id.lay_zfb).getVisibility());
		dof.findViewById(R.id.lay_zfb).performClick();
		dof.findViewById(R.id.tv_prder_determine).performClick();
		assertTrue(dof.isFinishing());
		await(() -> dof.getString(R.string.cancel_payment).equals(toast()));

		JSONObject order = orders().getJSONObject(0);
		assertEquals(DetermineOrderFormActivity.order_id, order.getString("order_id"));
		assertEquals("10", order.getString("order_state"));
		assertEquals("支付宝", order.getString("payment_name"));
		// The cart count of 2 after submitting is asserted here. No PaySuccessActivity is started,
		// and an UPDATA_CAR broadcast is sent.
		assertEquals(2, post(CommonData.CART_INDEX).getInt("count"));
		assertNull(shadowOf(dof).getNextStartedActivity());
		Intent update = shadowOf(dof.getApplication()).getBroadcastIntents().get(0);
		assertEquals(MainActivity.UPDATA_CAR, update.getAction());
	}

	@Test
	public void alipayChosenBeforePickingAnotherCouponIsStillThePayment() throws Exception {
		DetermineOrderFormActivity dof = open();
		// The order count is taken first, so the new order is detected by the list growing by one
		// rather than by reading its position.
		final int before = orders().length();
		dof.findViewById(R.id.tv_prder_determine).performClick();
		// Alipay is chosen before the coupon is changed. The totals refetch must not reset that
		// choice, so the submitted order still records 支付宝.
		dof.findViewById(R.id.lay_zfb).performClick();
		dof.findViewById(R.id.lay_order_cou).performClick();
		layOut(dof);
		((RecyclerView) dof.findViewById(R.id.rv_coupons)).findViewHolderForAdapterPosition(0).itemView.performClick();
		dof.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> "-￥20.00".equals(text(dof, R.id.tv_dete_price2)));
		dof.findViewById(R.id.tv_prder_determine).performClick();
		await(() -> orders().length() == before + 1);
		assertEquals("支付宝", orders().getJSONObject(0).getString("payment_name"));
	}

	@Test
	public void onlyAlipayStatus9000CountsAsPaid() throws Exception {
		DetermineOrderFormActivity dof = open();
		// Each answer is sent to mHandler as a message with what 200 and a string in the form
		// resultStatus={..};memo={};result={}. The statuses 8000, 6001 and 4000 and an empty
		// status each give their paired toast and start nothing. Only 9000 starts
		// PaySuccessActivity.
		String[][] answers = {{"8000", "支付结果确认中"}, {"6001", dof.getString(R.string.cancel_payment)}, {"4000", "支付失败"}, {"", "支付失败"}};
		for (String[] a : answers) {
			dof.mHandler.dispatchMessage(Message.obtain(null, 200, "resultStatus={" + a[0] + "};memo={};result={}"));
			assertEquals(a[1], toast());
			assertNull(shadowOf(dof).getNextStartedActivity());
		}
		dof.mHandler.dispatchMessage(Message.obtain(null, 200, "resultStatus={9000};memo={};result={}"));
		assertEquals(PaySuccessActivity.class.getName(), shadowOf(dof).getNextStartedActivity().getComponent().getClassName());
	}
}
