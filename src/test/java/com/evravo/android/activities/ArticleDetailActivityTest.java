package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.utils.CommonData;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ArticleDetailActivityTest extends ShopTest {

	private static ActivityController<ArticleDetailActivity> open(String id) throws Exception {
		ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
				new Intent().putExtra("article_id", id)).setup();
		TextView title = (TextView) c.get().findViewById(R.id.article_title_txt);
		// The title fills only when the article reply is shown, so a non-empty title means the
		// screen has loaded.
		await(() -> title.getText().length() > 0);
		return c;
	}

	private static ListView comments(ArticleDetailActivity a) {
		return (ListView) a.findViewById(R.id.article_comments_list);
	}

	private static JSONObject article(String id) throws Exception {
		return post(CommonData.ARTICLE_GETARTICLEBYID, "article_id", id).getJSONObject("articledata");
	}

	private static View heart(RecyclerView feed) {
		// Scrolls item 1 into place and runs the main looper so its view holder exists. Each later
		// call finds the holder bound at that moment.
		feed.scrollToPosition(1);
		shadowOf(Looper.getMainLooper()).idle();
		return feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.icon_collection);
	}

	@Test
	public void anArticleShowsItsContentAndFirstCommentsAndItsGoodsOpenTheirDetail() throws Exception {
		takeToken();
		ArticleDetailActivity a = open("1").get();
		assertEquals(article("1").getString("title"), ((TextView) a.findViewById(R.id.article_title_txt)).getText().toString());
		// The count shows 7 comments while the list first holds 5. The scroll test below expects
		// the other 2 to arrive.
		assertEquals("7", ((TextView) a.findViewById(R.id.comment_num_txt)).getText().toString());
		assertEquals(5, comments(a).getAdapter().getCount());
		ListView content = (ListView) a.findViewById(R.id.article_detail_list);
		assertEquals(5, content.getAdapter().getCount());

		// Row 3 of the laid-out content list carries a buy button that opens goods 1.
		content.getChildAt(3).findViewById(R.id.buy_txt).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("gid"));
	}

	@Test
	public void scrollingToTheBottomLoadsTheOlderComments() throws Exception {
		takeToken();
		ArticleDetailActivity a = open("1").get();
		// A scroll far past the end lands at the bottom, which asks for the next page of comments.
		a.findViewById(R.id.scrollView).scrollTo(0, 100000);
		await(() -> comments(a).getAdapter().getCount() == 7);
	}

	@Test
	public void aSignedInReaderCommentsThroughThePopup() throws Exception {
		takeToken();
		ArticleDetailActivity guest = open("3").get();
		// A guest's tap on comment opens LoginActivity instead of the popup.
		guest.findViewById(R.id.comment_relative).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		logIn();
		ArticleDetailActivity a = open("3").get();
		a.findViewById(R.id.comment_relative).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Sending with an empty box only shows the toast and posts nothing.
		pop.getContentView().findViewById(R.id.send_txt).performClick();
		assertEquals("评论内容不能为空！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		((EditText) pop.getContentView().findViewById(R.id.comment_edit)).setText("写得真好");
		pop.getContentView().findViewById(R.id.send_txt).performClick();
		// The popup closes as soon as the comment is sent, before the reply. The list then grows
		// to 2 with the new comment at position 0.
		assertTrue(!pop.isShowing());
		await(() -> comments(a).getAdapter().getCount() == 2);
		assertEquals("2", ((TextView) a.findViewById(R.id.comment_num_txt)).getText().toString());
		assertEquals("写得真好", ((Map<?, ?>) comments(a).getAdapter().getItem(0)).get("content"));
	}

	@Test
	public void collectingInTheDetailShowsOnTheHomeFeedOnceClosed() throws Exception {
		logIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RecyclerView feed = (RecyclerView) main.findViewById(R.id.article_list);
		// Waits for all 8 feed items before any holder is looked up.
		await(() -> feed.getAdapter().getItemCount() == 5 + 3);
		heart(feed);
		// Tapping item 1's picture asks for the detail, and its intent is built into a new
		// controller, so both screens live at once.
		feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.article_pic).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();

		ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class, detail).setup();
		View heart = c.get().findViewById(R.id.icon_collection);
		await(() -> ((TextView) c.get().findViewById(R.id.article_title_txt)).getText().length() > 0);
		c.get().findViewById(R.id.collection_relative).performClick();
		await(() -> heart.isSelected());
		// The server now marks article 1 as stored.
		assertEquals("1", article("1").getString("is_store"));

		// The feed is checked only after the detail has gone through pause, stop and destroy.
		// heart rescrolls and idles on each try, so a rebound row is seen.
		c.pause().stop().destroy();
		await(() -> heart(feed).isSelected());
	}
}
