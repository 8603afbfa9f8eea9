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
import android.widget.TextView;

import com.evravo.android.Lists;
import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.fragments.VideoDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class VideoDetailsActivityTest extends ShopTest {

	@Test
	public void aVideoPageShowsItsGoodsCommentsAndPausesOnTheHomeKey() throws Exception {
		takeToken();
		ActivityController<VideoDetailsActivity> controller = Robolectric.buildActivity(VideoDetailsActivity.class,
				new Intent().putExtra("vid", "2")).setup();
		VideoDetailsActivity video = controller.get();
		final ViewPager pages = (ViewPager) video.findViewById(R.id.vp_main_content);
		await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
		final View page = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
		await(() -> page != null && ((TextView) page.findViewById(R.id.tv_de_title)).getText().toString().endsWith("面霜质地实测"));

		ViewPager related = (ViewPager) page.findViewById(R.id.vp_content);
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

		video.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(VideoDetailsFragment.isBackgroud);
		video.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VideoDetailsFragment.isBackgroud);

		video.finish();
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= MainActivity.UPDATA_LIFE.equals(sent.getAction());
		}
		assertTrue(told);
		controller.destroy();
		assertFalse(VideoDetailsFragment.isBackgroud);
	}
}
