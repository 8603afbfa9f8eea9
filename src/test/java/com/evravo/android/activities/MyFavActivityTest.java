/*
 * Checks that MyFavActivity's three radio tabs each reveal one fragment and hide the other two,
 * starting on goods for a signed-in member. assertShown idles the main looper so the fragment
 * transaction from the click has run, then compares each fragment's hidden flag with whether it is
 * the expected one.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.evravo.android.R;
import com.evravo.android.activities.me.MeListsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFavActivityTest extends MeListsTest {

	private static void assertShown(MyFavActivity activity, int shown) {
		shadowOf(Looper.getMainLooper()).idle();
		FragmentManager fm = activity.getSupportFragmentManager();
		for (int id : new int[] {R.id.f_goods, R.id.f_video, R.id.f_article}) {
			// With f_video expected, f_goods and f_article must be hidden and f_video must not be.
			assertEquals(id != shown, fm.findFragmentById(id).isHidden());
		}
	}

	@Test
	public void theTabsSwitchBetweenGoodsVideosAndArticles() throws Exception {
		logIn();
		MyFavActivity activity = Robolectric.buildActivity(MyFavActivity.class).setup().get();
		assertEquals("我的收藏", text(activity, R.id.tv_title));
		assertShown(activity, R.id.f_goods);
		activity.findViewById(R.id.rb_f_video).performClick();
		assertShown(activity, R.id.f_video);
		activity.findViewById(R.id.rb_f_article).performClick();
		assertShown(activity, R.id.f_article);
		activity.findViewById(R.id.rb_f_goods).performClick();
		assertShown(activity, R.id.f_goods);
	}
}
