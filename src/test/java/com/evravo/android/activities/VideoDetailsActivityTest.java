/*
 * Exercises the video detail screen for video 2, whose pager holds a video page and a goods page.
 * The video page lists related goods, opens all comments, and tracks the home key through a static
 * flag. Both pages open spec sheets that add to the cart or buy now. open() and videoPage() build
 * the screen and wait for the first page's details, and cartNum reads the server cart so cart
 * changes are checked against real counts.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evravo.android.Lists;
import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.fragments.VideoDetailsFragment;
import com.evravo.android.utils.CommonData;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class VideoDetailsActivityTest extends ShopTest {

	private static ActivityController<VideoDetailsActivity> open() {
		return Robolectric.buildActivity(VideoDetailsActivity.class, new Intent().putExtra("vid", "2")).setup();
	}

	/** The video page of video 2, once its details have landed. */
	private static View videoPage(VideoDetailsActivity video) throws Exception {
		final ViewPager pages = (ViewPager) video.findViewById(R.id.vp_main_content);
		// The pager adapter is set only once the details arrive, so the test waits for both a
		// non-null adapter and two pages.
		await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		final View page = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
		await(() -> page != null && text(page, R.id.tv_de_title).endsWith("面霜质地实测"));
		return page;
	}

	@Test
	public void aVideoPageShowsItsGoodsCommentsAndPausesOnTheHomeKey() throws Exception {
		takeToken();
		ActivityController<VideoDetailsActivity> controller = open();
		VideoDetailsActivity video = controller.get();
		View page = videoPage(video);

		ViewPager related = (ViewPager) page.findViewById(R.id.vp_content);
		// The related goods are split over two pages: row 0 of the first opens goods 1 and row 1
		// of the second opens goods 13.
		assertEquals(2, related.getAdapter().getCount());
		View goods = ((Fragment) related.getAdapter().instantiateItem(related, 0)).getView();
		Lists.tap((AdapterView<?>) goods.findViewById(R.id.video_Product_showImg), 0);
		Intent details = shadowOf(video).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("gid"));
		View more = ((Fragment) related.getAdapter().instantiateItem(related, 1)).getView();
		Lists.tap((AdapterView<?>) more.findViewById(R.id.video_Product_showImg), 1);
		assertEquals("13", shadowOf(video).getNextStartedActivity().getStringExtra("gid"));

		page.findViewById(R.id.video_look_allcontent).performClick();
		Intent all = shadowOf(video).getNextStartedActivity();
		assertEquals(ALLGoodsCommentActivity.class.getName(), all.getComponent().getClassName());
		ALLGoodsCommentActivity comments = Robolectric.buildActivity(ALLGoodsCommentActivity.class, all).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.lv_goods_comment);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Only the homekey reason of ACTION_CLOSE_SYSTEM_DIALOGS sets isBackgroud; the recentapps
		// reason leaves it false. idle() delivers each broadcast before the check.
		video.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(VideoDetailsFragment.isBackgroud);
		video.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VideoDetailsFragment.isBackgroud);

		video.finish();
		// Finishing must send an UPDATA_LIFE broadcast; the loop ORs a match over every broadcast
		// the application recorded.
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= MainActivity.UPDATA_LIFE.equals(sent.getAction());
		}
		assertTrue(told);
		// isBackgroud is static and outlives the activity, so destroying the screen must reset it
		// to false.
		controller.destroy();
		assertFalse(VideoDetailsFragment.isBackgroud);
	}

	@Test
	public void theVideoAndGoodsPagesSpecSheetsStartAtOneAndAddToTheCart() throws Exception {
		logIn();
		// before is the count of sku 101 already in the cart, or 0 if it is absent, so the later
		// checks hold whatever the cart held.
		final int before = cartNum("101");
		VideoDetailsActivity video = open().get();
		final View page = videoPage(video);
		ViewPager pages = (ViewPager) video.findViewById(R.id.vp_main_content);
		page.findViewById(R.id.tv_det_add_car).performClick();
		await(() -> "玫瑰保湿面霜".equals(text(page, R.id.tv_att_name)));
		assertEquals(1, ((ListView) page.findViewById(R.id.lv_att_data)).getAdapter().getCount());
		// The spec sheet opens with a count of 1, and one plus makes 2, so confirming must raise
		// the cart by 2.
		page.findViewById(R.id.iv_att_add).performClick();
		assertEquals("2", text(page, R.id.tv_shop_num_c));
		page.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> cartNum("101") == before + 2);

		pages.setCurrentItem(1);
		final View goods = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
		goods.findViewById(R.id.tv_det_add_car).performClick();
		await(() -> "玫瑰保湿面霜".equals(text(goods, R.id.tv_att_name)));
		// Minus at a count of 1 keeps it at 1, so this add brings the cart to before + 3.
		goods.findViewById(R.id.iv_att_minus).performClick();
		goods.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> cartNum("101") == before + 3);
	}

	@Test
	public void buyingNowFromTheVideoPageOrdersTheChosenSpecAndCount() throws Exception {
		logIn();
		ActivityController<VideoDetailsActivity> controller = open();
		VideoDetailsActivity video = controller.get();
		final View page = videoPage(video);
		page.findViewById(R.id.tv_goods_now_buy).performClick();
		// Buy now opens the sheet at 299.00; picking option 1 of the first spec switches the price
		// to 499.00 and the stock to a value ending in 8.
		await(() -> "￥299.00".equals(text(page, R.id.tv_att_price)));
		View spec = Lists.row((ListView) page.findViewById(R.id.lv_att_data), 0);
		Lists.row((AdapterView<?>) spec.findViewById(R.id.gv_prop_value), 1).findViewById(R.id.tv_item_option).performClick();
		await(() -> "￥499.00".equals(text(page, R.id.tv_att_price)));
		assertTrue(text(page, R.id.tv_att_stock).endsWith("8"));

		page.findViewById(R.id.iv_att_add).performClick();
		page.findViewById(R.id.tv_att_confirm).performClick();
		// The order screen starts asynchronously, so the test peeks until a start for result
		// appears before taking it.
		await(() -> shadowOf(video).peekNextStartedActivityForResult() != null);
		Intent order = shadowOf(video).getNextStartedActivityForResult().intent;
		assertEquals(DetermineOrderFormActivity.class.getName(), order.getComponent().getClassName());
		// The order carries type 1 and count 2 after one plus. Its json names goods_id 102 and
		// spec 100ml, the picked option.
		assertEquals("1", order.getStringExtra("type"));
		assertEquals("2", order.getStringExtra("num"));
		String json = order.getStringExtra("json");
		assertTrue(json.contains("\"goods_id\":\"102\"") && json.contains("\"goods_spec\":\"100ml\""));
		controller.destroy();
	}

	/**
	 * Posts the cart list request and returns the num of the first entry with this sku_id, or 0
	 * when no entry matches.
	 */
	private static int cartNum(String sku) throws Exception {
		JSONArray cart = post(CommonData.CART_INDEX, "action", "list", "list", "1").getJSONArray("list");
		for (int i = 0; i < cart.length(); i++) {
			if (sku.equals(cart.getJSONObject(i).getString("sku_id"))) {
				return cart.getJSONObject(i).getInt("num");
			}
		}
		return 0;
	}
}
