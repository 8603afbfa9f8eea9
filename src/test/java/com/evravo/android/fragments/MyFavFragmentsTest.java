/*
 * Signs in and opens MyFavActivity, whose goods, video and article tabs are fragments found
 * through its fragment manager, then checks each tab's rows and the detail activity a tap starts.
 * A goods row leaves the list when the detail returns result code 1002; this is checked for one
 * item, and for two items removed in turn. Two tests first post an extra favourite so the tab
 * holds two rows. The last test stops and restarts the activity and swipes to refresh, then checks
 * that the articles list again holds both rows.
 */
package com.evravo.android.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.activities.ArticleActivity;
import com.evravo.android.activities.GoodsDetailsActivity;
import com.evravo.android.activities.MyFavActivity;
import com.evravo.android.activities.VideoDetailsActivity;
import com.evravo.android.activities.me.MeListsTest;
import com.evravo.android.utils.CommonData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The three tabs of MyFavActivity, each a fragment of its layout. */
public class MyFavFragmentsTest extends MeListsTest {

	/**
	 * Signs in before building the activity, so its tabs load the signed-in user's favourites.
	 */
	private MyFavActivity favourites() throws Exception {
		logIn();
		return Robolectric.buildActivity(MyFavActivity.class).setup().get();
	}

	/**
	 * All three tabs use the same list id rv_vid_data, so the fragment has to be picked by its
	 * container id before the list is looked up.
	 */
	private static View tab(MyFavActivity activity, int fragment) {
		return activity.getSupportFragmentManager().findFragmentById(fragment).getView();
	}

	@Test
	public void tappingAFavouriteGoodsOpensItAndUnlikingItThereDropsIt() throws Exception {
		MyFavActivity activity = favourites();
		final RecyclerView rv = (RecyclerView) tab(activity, R.id.f_goods).findViewById(R.id.rv_vid_data);
		await(() -> rv.getAdapter().getItemCount() == 1);
		assertEquals("修护精华液", text(row(rv, 0), R.id.tv_g_name));
		row(rv, 0).findViewById(R.id.lay_g_main).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("gid"));
		// Returning result 1002 for the opened detail is what drops the row. The count is asserted
		// right after, with no await.
		shadowOf(activity).receiveResult(detail, 1002, null);
		assertEquals(0, rv.getAdapter().getItemCount());
	}

	@Test
	public void unlikingTwoFavouriteGoodsOneAfterTheOtherDropsBoth() throws Exception {
		logIn();
		// Posts goods id 1 with type 1 to the favourite add-or-remove endpoint so the goods tab
		// starts with two rows instead of one.
		post(CommonData.FAVORITE_FAV_ADD_OR_REMOVE, "type", "1", "id", "1", "am", "1");
		MyFavActivity activity = Robolectric.buildActivity(MyFavActivity.class).setup().get();
		final RecyclerView rv = (RecyclerView) tab(activity, R.id.f_goods).findViewById(R.id.rv_vid_data);
		await(() -> rv.getAdapter().getItemCount() == 2);
		// left is the row count expected after each removal: 1 after the first, 0 after the
		// second.
		for (int left = 1; left >= 0; left--) {
			// A fresh 480 by 800 measure and layout before each tap rebinds the list after the
			// previous removal. Without it, findViewHolderForAdapterPosition(0) could return null
			// or the removed row.
			rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			rv.layout(0, 0, 480, 800);
			rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_g_main).performClick();
			// Answers the detail activity just started with 1002 and no data, as in the
			// single-removal test.
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1002, null);
			assertEquals(left, rv.getAdapter().getItemCount());
		}
	}

	@Test
	public void tappingAFavouriteVideoOpensIt() throws Exception {
		MyFavActivity activity = favourites();
		final RecyclerView rv = (RecyclerView) tab(activity, R.id.f_video).findViewById(R.id.rv_vid_data);
		await(() -> rv.getAdapter().getItemCount() == 1);
		assertEquals("面霜质地实测", text(row(rv, 0), R.id.tv_g_name));
		row(rv, 0).findViewById(R.id.lay_g_main).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("vid"));
	}

	@Test
	public void tappingAFavouriteArticleOpensIt() throws Exception {
		MyFavActivity activity = favourites();
		final ListView list = (ListView) tab(activity, R.id.f_article).findViewById(R.id.rv_vid_data);
		await(() -> list.getAdapter().getCount() == 1);
		// The ListView is never laid out, so the adapter builds row 0 directly so its title can be
		// read and its link tapped.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("今年流行驼色与羊绒  米兰时装周观察", text(row, R.id.tv_art_name));
		row.findViewById(R.id.tv_art_lay).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("aid"));
	}

	@Test
	public void comingBackToTheFavouriteArticlesShowsThemAgain() throws Exception {
		logIn();
		// Type 4 adds article id 1 as a favourite, so the article tab holds two rows.
		post(CommonData.FAVORITE_FAV_ADD_OR_REMOVE, "type", "4", "id", "1", "am", "1");
		ActivityController<MyFavActivity> favourites = Robolectric.buildActivity(MyFavActivity.class).setup();
		final ListView list = (ListView) tab(favourites.get(), R.id.f_article).findViewById(R.id.rv_vid_data);
		await(() -> list.getAdapter().getCount() == 2);
		// Moves the list back to its first row before the activity is stopped.
		Refresh.showFirstRow(list);
		// Runs the full pause, stop, restart, start and resume sequence, as when the user comes
		// back to this screen from another one.
		favourites.pause().stop().restart().start().resume();
		// After the restart a swipe reloads the list. The await checks the count, and the row 1
		// title checks the reloaded content.
		Refresh.swipe(list);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("换季干燥这样补水  冬季护肤三步法", text(list.getAdapter().getView(1, null, list), R.id.tv_art_name));
	}
}
