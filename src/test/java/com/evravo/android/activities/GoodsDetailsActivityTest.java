/*
 * Tests the goods page. It covers the spec panel shared by add-to-cart and buy-now, the guest
 * redirects to LoginActivity, favouriting through the cb_right checkbox, the comments tab, the
 * rules line that leads to a promotion page, the picture viewer and the upcoming flash-sale
 * reminder. Every test opens goods through open, which waits for the expected name. After an
 * action, results are read from the server (CART_INDEX, MY_FAV) and from the intents the page
 * starts.
 */
package com.evravo.android.activities;

import static com.evravo.android.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.home.DiscountActivity;
import com.evravo.android.activities.home.NYNGActivity;
import com.evravo.android.activities.home.PanicBuyingActivity;
import com.evravo.android.utils.CommonData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class GoodsDetailsActivityTest extends ShopTest {

	/**
	 * The title matching the expected name is the sign that this goods' data has loaded. Tests
	 * rely on it before reading other fields.
	 */
	static GoodsDetailsActivity open(String gid, String name) throws Exception {
		final GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("gid", gid)).setup().get();
		await(() -> name.equals(shown(details, R.id.tv_goods_name)));
		return details;
	}

	/**
	 * Reads the text of any TextView as a String. Other test classes in this package use it too.
	 */
	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Taps the option at index value in the first spec group only. It uses the gv_prop_value grid
	 * inside row 0 of lv_att_data.
	 */
	private static void chooseSpec(GoodsDetailsActivity details, int value) {
		View spec = row((ListView) details.findViewById(R.id.lv_att_data), 0);
		row((AdapterView<?>) spec.findViewById(R.id.gv_prop_value), value).findViewById(R.id.tv_item_option).performClick();
	}

	/**
	 * Takes the next started activity out of the shadow's queue, so repeated calls return
	 * successive starts.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void choosingASpecAndAddingToTheCartPutsThatVariantInTheServersCart() throws Exception {
		logIn();
		GoodsDetailsActivity details = open("1", "玫瑰保湿面霜");
		// Add-to-cart opens the spec panel at ￥299.00. Option 1 switches the price to ￥499.00, and
		// plus raises the quantity to 2. Confirm then adds the item, and once the server replies a
		// dialog with a determine button appears.
		details.findViewById(R.id.tv_det_add_car).performClick();
		await(() -> "￥299.00".equals(shown(details, R.id.tv_att_price)));
		assertEquals(View.VISIBLE, details.findViewById(R.id.rlay_deta_attribute).getVisibility());

		chooseSpec(details, 1);
		await(() -> "￥499.00".equals(shown(details, R.id.tv_att_price)));
		details.findViewById(R.id.iv_att_add).performClick();
		assertEquals("2", shown(details, R.id.tv_shop_num_c));
		details.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_determine) != null);

		// The cart is searched for sku_id "102", the variant picked. If it is absent, added stays
		// null and getInt throws, failing the test.
		JSONArray cart = post(CommonData.CART_INDEX, "action", "list", "list", "1").getJSONArray("list");
		JSONObject added = null;
		for (int i = 0; i < cart.length(); i++) {
			if ("102".equals(cart.getJSONObject(i).getString("sku_id"))) {
				added = cart.getJSONObject(i);
			}
		}
		assertEquals(2, added.getInt("num"));

		// The dialog's determine button opens MainActivity at position 3, the cart tab, and
		// finishes the goods page.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_determine).performClick();
		Intent cartTab = next(details);
		assertEquals(MainActivity.class.getName(), cartTab.getComponent().getClassName());
		assertEquals(3, cartTab.getIntExtra("position", 0));
		assertTrue(details.isFinishing());
	}

	@Test
	public void buyingNowOpensTheOrderFormWithTheServersOrderPreview() throws Exception {
		logIn();
		GoodsDetailsActivity details = open("7", "深海鱼油胶囊");
		// Buy-now opens the same spec panel. Confirming fetches an order preview and starts
		// DetermineOrderFormActivity for a result, with type "1" and JSON whose status is 200.
		details.findViewById(R.id.tv_goods_now_buy).performClick();
		await(() -> details.findViewById(R.id.rlay_deta_attribute).getVisibility() == View.VISIBLE
				&& "深海鱼油胶囊".equals(shown(details, R.id.tv_att_name)));
		details.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult order = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(DetermineOrderFormActivity.class.getName(), order.intent.getComponent().getClassName());
		assertEquals("1", order.intent.getStringExtra("type"));
		assertEquals(200, new JSONObject(order.intent.getStringExtra("json")).getInt("status"));
	}

	@Test
	public void aGuestIsSentToLoginToBuyFavouriteOrAddToTheCart() throws Exception {
		takeToken();
		GoodsDetailsActivity details = open("7", "深海鱼油胶囊");
		// Buy-now and favourite each start LoginActivity for a guest, and the favourite box ends
		// up unchecked. The add-to-cart confirm starts login through the application, so that
		// check reads the application's shadow rather than the activity's.
		details.findViewById(R.id.tv_goods_now_buy).performClick();
		assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
		details.findViewById(R.id.cb_right).performClick();
		assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
		await(() -> !((CheckBox) details.findViewById(R.id.cb_right)).isChecked());

		details.findViewById(R.id.tv_det_add_car).performClick();
		await(() -> "深海鱼油胶囊".equals(shown(details, R.id.tv_att_name)));
		details.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritingTellsTheServerAndUnfavouritingReturnsTheChange() throws Exception {
		logIn();
		GoodsDetailsActivity details = open("7", "深海鱼油胶囊");
		CheckBox like = (CheckBox) details.findViewById(R.id.cb_right);
		assertFalse(like.isChecked());
		// Favouriting grows the server's goods favourites from 1 to 2 and checks the box.
		// Unfavouriting shrinks them back to 1 and sets result 1002 for the caller.
		like.performClick();
		await(() -> post(CommonData.MY_FAV, "type", "1").getJSONArray("list").length() == 2);
		await(() -> like.isChecked());

		like.performClick();
		await(() -> post(CommonData.MY_FAV, "type", "1").getJSONArray("list").length() == 1);
		await(() -> shadowOf(details).getResultCode() == 1002);
	}

	@Test
	public void favouritingReloadsTheGoodsWithoutRepeatingItsComments() throws Exception {
		logIn();
		GoodsDetailsActivity reviewed = open("1", "玫瑰保湿面霜");
		final ListView comments = (ListView) reviewed.findViewById(R.id.lv_goods_comment);
		await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		// The old adapter is kept only to compare its identity. The reload after favouriting
		// installs a new adapter that must still hold 2 comments, not 4 from appending.
		final Object before = comments.getAdapter();
		reviewed.findViewById(R.id.cb_right).performClick();
		await(() -> comments.getAdapter() != before);
		assertEquals(2, comments.getAdapter().getCount());
	}

	@Test
	public void theCommentsTabListsReviewsAndIsHiddenWithoutThem() throws Exception {
		takeToken();
		GoodsDetailsActivity reviewed = open("1", "玫瑰保湿面霜");
		final ListView comments = (ListView) reviewed.findViewById(R.id.lv_goods_comment);
		await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		assertEquals("香味淡淡的", text(row(comments, 0), R.id.tv_comment_content));
		// rb_goods_item3 is the comments tab. It is visible when the goods has reviews and becomes
		// GONE for goods 7, which has none.
		assertEquals(View.VISIBLE, reviewed.findViewById(R.id.rb_goods_item3).getVisibility());

		GoodsDetailsActivity quiet = open("7", "深海鱼油胶囊");
		await(() -> quiet.findViewById(R.id.rb_goods_item3).getVisibility() == View.GONE);
	}

	@Test
	public void theRulesLineOpensThePromotionOrTheRulesPage() throws Exception {
		takeToken();
		// Goods 2 is a live flash sale, so add-to-cart is GONE and the panic button shows. Its
		// rules line opens PanicBuyingActivity with sp_id "1". Goods 4, 3 and 7 lead to
		// NYNGActivity, DiscountActivity and SpecActivity.
		GoodsDetailsActivity flash = open("2", "丝绒哑光口红");
		assertEquals(View.GONE, flash.findViewById(R.id.tv_det_add_car).getVisibility());
		assertEquals(View.VISIBLE, flash.findViewById(R.id.tv_Panic_Or_Remind).getVisibility());
		flash.findViewById(R.id.tv_goods_single).performClick();
		Intent panic = next(flash);
		assertEquals(PanicBuyingActivity.class.getName(), panic.getComponent().getClassName());
		assertEquals("1", panic.getStringExtra("sp_id"));

		GoodsDetailsActivity nyng = open("4", "有机婴儿奶粉 1段");
		nyng.findViewById(R.id.tv_goods_single).performClick();
		assertEquals(NYNGActivity.class.getName(), next(nyng).getComponent().getClassName());

		GoodsDetailsActivity discount = open("3", "修护精华液");
		discount.findViewById(R.id.tv_goods_single).performClick();
		assertEquals(DiscountActivity.class.getName(), next(discount).getComponent().getClassName());

		GoodsDetailsActivity plain = open("7", "深海鱼油胶囊");
		plain.findViewById(R.id.tv_goods_single).performClick();
		assertEquals(SpecActivity.class.getName(), next(plain).getComponent().getClassName());
	}

	@Test
	public void theCartIconGoesToTheCartTabAndAPictureOpensTheViewer() throws Exception {
		takeToken();
		GoodsDetailsActivity details = open("7", "深海鱼油胶囊");
		ViewPager pictures = (ViewPager) details.findViewById(R.id.vp_goods_img_main);
		assertEquals(2, pictures.getAdapter().getCount());
		((View) pictures.getAdapter().instantiateItem(pictures, 1)).performClick();
		Intent viewer = next(details);
		assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayListExtra("images").size());
		assertEquals(1, viewer.getIntExtra("num", 0));

		// The cart icon also opens the cart tab, position 3, and finishes the page.
		details.findViewById(R.id.tv_to_car).performClick();
		assertEquals(3, next(details).getIntExtra("position", 0));
		assertTrue(details.isFinishing());
	}
	@Test
	public void anUpcomingFlashSaleCountsDownToItsStartAndItsReminderNeedsALogin() throws Exception {
		takeToken();
		// Goods 8's sale has not started yet. The button reads 提醒我, a countdown to the start is
		// shown, and the price is ￥399.00. A guest tapping the reminder is sent to login.
		GoodsDetailsActivity upcoming = open("8", "燕窝即食礼盒");
		assertEquals("提醒我", shown(upcoming, R.id.tv_Panic_Or_Remind));
		assertTrue(shown(upcoming, R.id.tv_panic_title_three).startsWith("开始时间仅剩："));
		assertEquals("￥399.00", shown(upcoming, R.id.tv_goods_price));
		upcoming.findViewById(R.id.tv_Panic_Or_Remind).performClick();
		assertEquals(LoginActivity.class.getName(), next(upcoming).getComponent().getClassName());
	}

	@Test
	public void aMemberSharesAnUpcomingFlashSaleGoodsAndThenBooksItsReminder() throws Exception {
		logIn();
		GoodsDetailsActivity upcoming = open("8", "燕窝即食礼盒");
		// For a member the reminder first opens a share dialog. Tapping tv_platform1 books the
		// reminder, after which the button reads 预约成功 and is disabled so it cannot be booked
		// twice.
		upcoming.findViewById(R.id.tv_Panic_Or_Remind).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_platform1) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_platform1).performClick();
		await(() -> "预约成功".equals(shown(upcoming, R.id.tv_Panic_Or_Remind)));
		assertFalse(upcoming.findViewById(R.id.tv_Panic_Or_Remind).isEnabled());
	}
}
