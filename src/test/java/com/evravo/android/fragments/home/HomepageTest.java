/*
 * Checks the home tab of MainActivity: its four-page pager and header buttons, the collect heart,
 * and tiles that switch pager pages or open a web page. It also checks the article feed, which
 * loads five articles plus three tile rows and then a second page at the bottom, and its pull to
 * refresh, including after an offline failure. openHome must run before row, because both share
 * the main and feed fields. Expected titles and collected flags are read back by posting to the
 * article endpoint instead of being written into the test.
 */
package com.evravo.android.fragments.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.ArticleDetailActivity;
import com.evravo.android.activities.LoginActivity;
import com.evravo.android.activities.MainActivity;
import com.evravo.android.activities.MessageActivity;
import com.evravo.android.activities.SearchActivity;
import com.evravo.android.activities.WebActivity;
import com.evravo.android.utils.CommonData;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

public class HomepageTest extends ShopTest {
	/**
	 * Set by openHome, so each test builds its own activity.
	 */
	private MainActivity main;
	private RecyclerView feed;

	private void openHome() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		feed = (RecyclerView) main.findViewById(R.id.article_list);
		// Page one is five articles plus three tile rows at positions 0, 2 and 4, so a count of 5
		// + 3 means it has loaded.
		await(() -> feed.getAdapter().getItemCount() == 5 + 3);
	}

	/**
	 * Scrolls the row into view and drains the main looper so the RecyclerView lays it out.
	 * findViewHolderForAdapterPosition returns null for rows that are not laid out.
	 */
	private View row(int position) {
		feed.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return feed.findViewHolderForAdapterPosition(position).itemView;
	}

	/**
	 * Reads an article through ARTICLE_GETARTICLEBYID. Tests use it as the reference for titles
	 * and the is_store flag.
	 */
	private static JSONObject article(String id) throws Exception {
		return post(CommonData.ARTICLE_GETARTICLEBYID, "article_id", id).getJSONObject("articledata");
	}

	/**
	 * Takes the next started activity. If nothing was started, next is null and the test fails
	 * with an exception.
	 */
	private static String startedClass(android.app.Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void theHomeTabPagesThroughFourListsAndOpensMessagesAndSearch() throws Exception {
		takeToken();
		openHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Page 1 is the page the first tile below switches to.
		assertEquals("限时抢购", pager.getAdapter().getPageTitle(1));
		main.findViewById(R.id.iv_n_main_left).performClick();
		assertEquals(MessageActivity.class.getName(), startedClass(main));
		main.findViewById(R.id.iv_home_search).performClick();
		assertEquals(SearchActivity.class.getName(), startedClass(main));
	}

	@Test
	public void theFeedShowsTheFirstArticlesAndLoadsPageTwoAtTheBottom() throws Exception {
		takeToken();
		openHome();
		View first = row(1);
		assertEquals(article("1").getString("title"), ((TextView) first.findViewById(R.id.article_title_txt)).getText().toString());
		// Scrolling 100000 pixels overshoots to the bottom, which loads page two. It adds three
		// articles, so the count goes from 8 to 11.
		feed.scrollBy(0, 100000);
		await(() -> feed.getAdapter().getItemCount() == 8 + 3);
		// A second scroll at the bottom must not load another page: after idling, the count stays
		// at 11.
		feed.scrollBy(0, 100000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8 + 3, feed.getAdapter().getItemCount());
	}

	@Test
	public void tappingAnArticleOpensItsDetail() throws Exception {
		takeToken();
		openHome();
		row(3).findViewById(R.id.article_title_txt).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("article_id"));
	}

	@Test
	public void theHeartCollectsAndUncollectsAnArticleOnceSignedIn() throws Exception {
		takeToken();
		openHome();
		// As a guest, the heart starts login instead of collecting.
		row(1).findViewById(R.id.icon_collection).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(main));

		logIn();
		openHome();
		View heart = row(1).findViewById(R.id.icon_collection);
		TextView count = (TextView) row(1).findViewById(R.id.collection_num_txt);
		// The count before collecting. Collecting adds one and sets the server's is_store to 1,
		// and uncollecting sets it back to 0.
		int likes = Integer.parseInt(count.getText().toString());
		heart.performClick();
		await(() -> heart.isSelected());
		assertEquals("" + (likes + 1), count.getText().toString());
		assertEquals("1", article("1").getString("is_store"));
		heart.performClick();
		await(() -> !heart.isSelected());
		assertEquals("0", article("1").getString("is_store"));
	}

	@Test
	public void thePromotionAndActivityTilesOpenTheirPages() throws Exception {
		takeToken();
		openHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// The row 0 tile switches the pager to page 1, and row 2's two images switch it to pages 2
		// and 3. Idling after each tap lets the switch finish before getCurrentItem is read.
		row(0).findViewById(R.id.main_relative).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		row(2).findViewById(R.id.image1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		row(2).findViewById(R.id.image2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());

		row(4).findViewById(R.id.image1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		// The url must begin with the evravo.server system property, so that property has to be
		// set for the run.
		assertTrue(next.getStringExtra("url").startsWith(System.getProperty("evravo.server") + "/page?k=company"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
		// Building WebActivity from the same intent checks that its web view loads exactly that
		// url.
		assertEquals(next.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.wv_news)).getLastLoadedUrl());
	}

	@Test
	public void pullingTheFeedDownAfterPageTwoShowsTheFirstPageAgain() throws Exception {
		takeToken();
		openHome();
		feed.scrollBy(0, 100000);
		await(() -> feed.getAdapter().getItemCount() == 8 + 3);
		Refresh.pull(feed);
		// Advances the main looper three seconds so the pull's delayed work runs before waiting
		// for the reset count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The refresh replaces both pages with page one, so the count falls back from 11 to 8.
		await(() -> feed.getAdapter().getItemCount() == 5 + 3);
		assertEquals(article("1").getString("title"), ((TextView) row(1).findViewById(R.id.article_title_txt)).getText().toString());
	}

	@Test
	public void backFromAnArticleOfPageOneAfterPageTwoRefreshesThatRowAndKeepsBothPages() throws Exception {
		logIn();
		openHome();
		feed.scrollBy(0, 100000);
		await(() -> feed.getAdapter().getItemCount() == 8 + 3);
		row(1).findViewById(R.id.article_title_txt).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals("1", opened.getStringExtra("article_id"));
		// Likes are read before article 1 is collected directly on the server, outside the feed.
		int likes = Integer.parseInt(text(row(1), R.id.collection_num_txt));
		post(CommonData.ARTICLE_COLLECTION_COLLECT, "article_id", "1");

		// Creating and then destroying the detail activity mimics going back from it. The feed is
		// then expected to show row 1 as collected with one more like.
		Robolectric.buildActivity(ArticleDetailActivity.class, opened).setup().destroy();
		await(() -> row(1).findViewById(R.id.icon_collection).isSelected());
		assertEquals("" + (likes + 1), text(row(1), R.id.collection_num_txt));
		assertEquals(8 + 3, feed.getAdapter().getItemCount());
		// Row 10 is the last row and must still show article 8, so page two survives the
		// single-row refresh.
		assertEquals(article("8").getString("title"), text(row(10), R.id.article_title_txt));
	}

	@Test
	public void jigglingAtTheBottomLoadsPageTwoOnce() throws Exception {
		takeToken();
		openHome();
		feed.scrollBy(0, 100000);
		// Moving up and back down at the bottom could fire the load-more twice. The count must
		// settle at 11, not higher.
		feed.scrollBy(0, -50);
		feed.scrollBy(0, 50);
		await(() -> feed.getAdapter().getItemCount() >= 8 + 3);
		// Lets pending replies arrive, so a duplicate page-two load would show in the final count.
		letRepliesLand();
		assertEquals(8 + 3, feed.getAdapter().getItemCount());
	}

	@Test
	public void aPullThatFailsOfflineDoesNotStopTheNextPull() throws Exception {
		takeToken();
		openHome();
		feed.scrollBy(0, 100000);
		await(() -> feed.getAdapter().getItemCount() == 8 + 3);
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(connectivity);
		// With no active network the next pull fails, and after three seconds the count is still
		// 11.
		net.setActiveNetworkInfo(null);
		Refresh.pull(feed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(8 + 3, feed.getAdapter().getItemCount());

		// Restores the saved network. A second pull must still run and reset to page one, which
		// shows the failed pull left refreshing usable.
		net.setActiveNetworkInfo(online);
		Refresh.pull(feed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		await(() -> feed.getAdapter().getItemCount() == 5 + 3);
	}
}
