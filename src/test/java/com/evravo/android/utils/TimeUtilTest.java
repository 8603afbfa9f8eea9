/*
 * Opens an article with the default time zone fixed, then reads the newest comment row from the
 * list adapter. Because the zone is fixed, the shown time depends only on the comment's stored
 * seconds. The previous zone is always put back, even when an assertion fails.
 */
package com.evravo.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.activities.ArticleDetailActivity;
import com.evravo.android.activities.me.MeListsTest;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

/** TimeUtil through a caller: an article's comments show when they were written (seconds on the wire). */
public class TimeUtilTest extends MeListsTest {

	@Test
	public void aCommentShowsItsMonthDayAndTimeInTheLocalZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// "12-10 21:00" holds only at UTC+8, and the default zone is JVM-wide, which is why the
		// finally block restores it for later tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			takeToken();
			ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class,
					new Intent().putExtra("article_id", "1")).setup().get();
			final ListView comments = (ListView) a.findViewById(R.id.article_comments_list);
			await(() -> comments.getAdapter().getCount() > 0);
			// A null convertView makes the adapter inflate a fresh row for position 0.
			View newest = comments.getAdapter().getView(0, null, comments);
			assertEquals("Coco", text(newest, R.id.comment_userAlias_txt));
			assertEquals("12-10 21:00", text(newest, R.id.comments_time_txt));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
