/*
 * Hands hand-built push messages to the click handler the app registered with the push SDK, then
 * checks which screen each custom payload opens and with which extras. tap() checks the NEW_TASK
 * flag once for every payload. Two further tests build the goods list screen from such an intent
 * and compare what it shows with the server's own answer for the same filter.
 */
package com.evravo.android.utils.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.BuyerDetailsActivity;
import com.evravo.android.activities.CommodityListActivity;
import com.evravo.android.activities.CommodityListActivityTest;
import com.evravo.android.activities.FashionNewsActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.StartActivity;
import com.evravo.android.utils.CommonData;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PushClickTest extends ShopTest {

	/** Taps a notification whose custom payload is given, as the push SDK hands it to the app. */
	private static Intent tap(String custom) {
		Application app = RuntimeEnvironment.getApplication();
		// The handler is read from PushAgent's private mClickHandler field so the test can call it
		// directly, without a real notification.
		UmengNotificationClickHandler handler = ReflectionHelpers.getField(PushAgent.getInstance(app), "mClickHandler");
		UMessage msg = new UMessage();
		msg.custom = custom;
		handler.dealWithCustomAction(app, msg);
		// dealWithCustomAction receives the application, not an activity, and Android needs
		// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context, so each tap is checked
		// for it.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		return next;
	}

	@Test
	public void tappingANotificationOpensTheScreenItNames() throws Exception {
		Intent goods = tap("{\"type\":\"goods\",\"value\":\"3\"}");
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("gid"));
		Intent url = tap("{\"type\":\"url\",\"value\":\"http://127.0.0.1/a\"}");
		assertEquals(FashionNewsActivity.class.getName(), url.getComponent().getClassName());
		// Only the url payload is expected to carry the int extra type set to 1; the article
		// payload opens the same screen, and only its url is checked.
		assertEquals(1, url.getIntExtra("type", 0));
		assertEquals("http://127.0.0.1/a", url.getStringExtra("url"));
		Intent article = tap("{\"type\":\"article\",\"value\":\"http://127.0.0.1/b\"}");
		assertEquals(FashionNewsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://127.0.0.1/b", article.getStringExtra("url"));
		Intent store = tap("{\"type\":\"store\",\"value\":\"2\"}");
		assertEquals(BuyerDetailsActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("2", store.getStringExtra("sid"));
		// A coupon payload and a missing payload (null) both open the start screen.
		assertEquals(CommodityListActivity.class.getName(), tap("{\"type\":\"bid\",\"value\":\"1\"}").getComponent().getClassName());
		assertEquals(StartActivity.class.getName(), tap("{\"type\":\"coupon\",\"value\":\"1\"}").getComponent().getClassName());
		assertEquals(StartActivity.class.getName(), tap(null).getComponent().getClassName());
	}

	@Test
	public void aCategoryNotificationListsOnlyThatCategorysGoods() throws Exception {
		takeToken();
		Intent cid = tap("{\"type\":\"cid\",\"value\":\"1\"}");
		CommodityListActivity list = Robolectric.buildActivity(CommodityListActivity.class, cid).setup().get();
		RecyclerView goods = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		// The server is asked for category 1 twice, with and without gcid. The strict less-than
		// below proves the gcid filter narrows the list; otherwise the final equality would also
		// pass on a screen that ignores the category.
		int inCategory = post(CommonData.GOODS_GET_ALL_CHOOSE, "cate", "1", "gcid", "1", "page", "1").getJSONArray("list").length();
		int all = post(CommonData.GOODS_GET_ALL_CHOOSE, "cate", "1", "page", "1").getJSONArray("list").length();
		assertTrue(inCategory < all);
		// The list loads asynchronously, so the item count is polled before it is compared.
		await(() -> goods.getAdapter().getItemCount() > 0);
		assertEquals(inCategory, goods.getAdapter().getItemCount());
	}

	@Test
	public void aBrandNotificationListsOnlyThatBrandsGoods() throws Exception {
		takeToken();
		CommodityListActivity list = Robolectric.buildActivity(CommodityListActivity.class, tap("{\"type\":\"bid\",\"value\":\"2\"}")).setup().get();
		RecyclerView goods = (RecyclerView) list.findViewById(R.id.rv_classdeta_data);
		await(() -> goods.getAdapter().getItemCount() > 0);
		// The brand's goods are compared by name, in the order the list shows them.
		assertEquals("丝绒哑光口红,羊绒针织开衫,真皮托特包", CommodityListActivityTest.names(goods));
	}
}
