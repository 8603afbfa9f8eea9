package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.utils.app.LAppLication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartActivityTest extends ShopTest {

	@Test
	public void firstStartGetsATokenPlaysTheIntroThenOpensTheShop() throws Exception {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
		final StartActivity activity = controller.get();
		await(() -> !"".equals(LAppLication.token));
		assertEquals(LAppLication.token, activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getString("bingo_user_token", ""));
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlay_video).getVisibility());

		activity.findViewById(R.id.tv_experience).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
