package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evravo.android.Lists;
import com.evravo.android.R;
import com.evravo.android.activities.me.MeListsTest;
import com.evravo.android.models.ArticleEntity;
import com.evravo.android.utils.CommonData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ArticleActivityTest extends MeListsTest {

	private static ArticleActivity article() {
		// The article id travels in the "aid" extra.
		return Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("aid", "1")).setup().get();
	}

	private static View firstGoods(ArticleActivity activity) throws Exception {
		final ListView goods = (ListView) activity.findViewById(R.id.lv_ar_list);
		// Waits for the two goods this article's list is expected to hold. It then builds row 0
		// straight from the adapter, so the list's height in the test window doesn't matter.
		await(() -> goods.getAdapter().getCount() == 2);
		return goods.getAdapter().getView(0, null, goods);
	}

	@Test
	public void buyingAGoodsOfTheArticleOpensTheOrderForm() throws Exception {
		logIn();
		final ArticleActivity activity = article();
		View goods = firstGoods(activity);
		// The name view holds a prefix and the title separated by a tab, so only the part after
		// the tab is compared.
		assertEquals("冬季护肤三步法", text(activity, R.id.tv_art_name).split("\t")[1]);
		assertEquals("玫瑰保湿面霜", text(goods, R.id.tv_art_title));

		goods.findViewById(R.id.tv_art_buy).performClick();
		await(() -> activity.findViewById(R.id.rlay_deta_attribute).getVisibility() == View.VISIBLE
				&& "玫瑰保湿面霜".equals(text(activity, R.id.tv_att_name)));
		// Minus at a count of 1 leaves it at 1, and add then gives 2, the amount the order intent
		// must carry.
		activity.findViewById(R.id.iv_att_minus).performClick();
		assertEquals("1", text(activity, R.id.tv_shop_num_c));
		activity.findViewById(R.id.iv_att_add).performClick();
		assertEquals("2", text(activity, R.id.tv_shop_num_c));

		activity.findViewById(R.id.tv_att_confirm).performClick();
		// The order screen starts only after a server reply, so peek waits without taking the
		// intent and getNextStartedActivity takes it afterwards.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent order = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetermineOrderFormActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1", order.getStringExtra("type"));
		assertEquals("2", order.getStringExtra("num"));
		assertEquals(200, new JSONObject(order.getStringExtra("json")).getInt("status"));
	}

	@Test
	public void theChosenSpecShowsInTheSheetAndGoesToTheOrder() throws Exception {
		logIn();
		final ArticleActivity activity = article();
		firstGoods(activity).findViewById(R.id.tv_art_buy).performClick();
		await(() -> "￥299.00".equals(text(activity, R.id.tv_att_price)));
		// Builds spec row 0 and taps option 1 of its grid. The price moves from 299.00 to 499.00
		// once that spec's reply lands.
		View spec = Lists.row((ListView) activity.findViewById(R.id.lv_att_data), 0);
		Lists.row((AdapterView<?>) spec.findViewById(R.id.gv_prop_value), 1).findViewById(R.id.tv_item_option).performClick();
		await(() -> "￥499.00".equals(text(activity, R.id.tv_att_price)));

		activity.findViewById(R.id.tv_att_confirm).performClick();
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		String order = shadowOf(activity).getNextStartedActivity().getStringExtra("json");
		// The order JSON must name goods 102 with spec 100ml, the goods and spec of the tapped
		// option.
		assertTrue(order.contains("\"goods_id\":\"102\"") && order.contains("\"goods_spec\":\"100ml\""));
	}

	private static String favouriteArticles() throws Exception {
		// Favourite articles come back as list JSON, which the test checks as text for the article
		// id.
		return post(CommonData.MY_FAV, "type", "3").getJSONArray("list").toString();
	}

	@Test
	public void likingTheArticleAddsItToMyFavouritesAndAgainTakesItOut() throws Exception {
		logIn();
		final ArticleActivity activity = article();
		firstGoods(activity);
		final CheckBox like = (CheckBox) activity.findViewById(R.id.cb_right);
		assertFalse(like.isChecked());
		like.performClick();
		await(() -> favouriteArticles().contains("\"nc_id\":\"1\""));
		await(like::isChecked);
		// The screen decides the next tap from the article it fetches again after each tap.
		await(() -> ReflectionHelpers.<ArticleEntity>getField(activity, "mArticle").getFav_article() == 1);
		// A second tap takes the article back out of the favourites and unchecks the box.
		like.performClick();
		await(() -> !favouriteArticles().contains("\"nc_id\":\"1\""));
		await(() -> !like.isChecked());
	}

	@Test
	public void aGuestTappingBuyOrLikeIsSentToLogIn() throws Exception {
		// Only a token, no member, so both buy and like start LoginActivity at once, without
		// waiting for a reply.
		takeToken();
		ArticleActivity activity = article();
		firstGoods(activity).findViewById(R.id.tv_art_buy).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.cb_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
