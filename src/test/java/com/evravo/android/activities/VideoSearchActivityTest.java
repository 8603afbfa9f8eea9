/*
 * Searches videos under cate 2. A matching keyword lists one video and hides the no-data text,
 * while a keyword with no matches shows that text. Tapping the result opens video 1, and a
 * pull-to-refresh lists the same video again.
 */
package com.evravo.android.activities;

import static com.evravo.android.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.Refresh;
import com.evravo.android.ShopTest;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VideoSearchActivityTest extends ShopTest {

	/**
	 * Each search is a fresh activity whose intent carries the category and keyword, and setup
	 * starts the query.
	 */
	private static VideoSearchActivity search(String keyword) {
		return Robolectric.buildActivity(VideoSearchActivity.class,
				new Intent().putExtra("cate", "2").putExtra("keyword", keyword)).setup().get();
	}

	@Test
	public void searchingVideosListsTheMatchesOrSaysThereAreNone() throws Exception {
		takeToken();
		VideoSearchActivity found = search("教程");
		final RecyclerView grid = (RecyclerView) found.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 1);
		assertEquals("三分钟上妆教程", text(row(grid, 0), R.id.tv_g_name));
		assertEquals(View.GONE, found.findViewById(R.id.tv_no_data).getVisibility());

		VideoSearchActivity none = search("没有这种视频");
		// The second activity's keyword matches nothing, so only the no-data text becoming visible
		// is awaited, since no rows are expected.
		await(() -> none.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void tappingAVideoResultOpensThatVideo() throws Exception {
		takeToken();
		VideoSearchActivity found = search("教程");
		final RecyclerView grid = (RecyclerView) found.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 1);
		// The click target is the row's lay_g_main layout, which starts the video screen with that
		// video's vid.
		row(grid, 0).findViewById(R.id.lay_g_main).performClick();
		Intent video = shadowOf(found).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("1", video.getStringExtra("vid"));
	}

	@Test
	public void pullingTheVideoResultsDownShowsThemAgain() throws Exception {
		takeToken();
		VideoSearchActivity found = search("教程");
		final RecyclerView grid = (RecyclerView) found.findViewById(R.id.rv_classdeta_data);
		await(() -> grid.getAdapter().getItemCount() == 1);
		PtrFrameLayout frame = Refresh.pull(grid);
		// Waiting for the frame to stop refreshing makes sure the list is compared after the pull,
		// not before it.
		await(() -> !frame.isRefreshing());
		assertEquals(1, grid.getAdapter().getItemCount());
		assertEquals("三分钟上妆教程", text(row(grid, 0), R.id.tv_g_name));
	}
}
