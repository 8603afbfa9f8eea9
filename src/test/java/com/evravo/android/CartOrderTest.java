package com.evravo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.evravo.android.utils.CommonData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the cart, checkout and order screens. */
public abstract class CartOrderTest extends ShopTest {

	/** Lays the activity's window out at phone size, so lists create their rows. */
	protected static void layOut(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
	}

	/** Taps the view with this id in the dialog shown last. */
	protected static void tapInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	/** The demo member's orders as the order list serves them, newest first. */
	protected static JSONArray orders() throws Exception {
		return post(CommonData.ORDER_GET_ORDER_LIST, "type", "5").getJSONArray("list");
	}

	/** The state of the order with this id on the server, or null when it is gone. */
	protected static String orderState(String oid) throws Exception {
		JSONArray l = orders();
		for (int i = 0; i < l.length(); i++) {
			JSONObject o = l.getJSONObject(i);
			if (o.getString("order_id").equals(oid)) {
				return o.getString("order_state");
			}
		}
		return null;
	}

	/** Submits the selected cart lines of store 1 as an unpaid Alipay order and returns its id. */
	protected static String submitOrder() throws Exception {
		return post(CommonData.ORDER_ORDERSUB, "type", "2", "sid", "1", "addid", "1", "payid", "2")
				.getJSONObject("msg").getString("order_id");
	}
}
