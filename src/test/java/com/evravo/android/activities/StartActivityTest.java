/*
 * Drives the splash screen. On first start it fetches a token and stores it in the first_pref
 * preferences, shows the intro video after about three seconds, and its experience button opens
 * the main screen and finishes the splash. A second test checks that two quick real taps open the
 * main screen once.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
		// The token arrives asynchronously, so the test waits until it is no longer empty before
		// comparing it with the stored preference.
		await(() -> !"".equals(LAppLication.token));
		assertEquals(LAppLication.token, activity.getSharedPreferences("first_pref", Context.MODE_PRIVATE)
				.getString("bingo_user_token", ""));
		// Advancing the main looper three seconds runs the delayed step that reveals the video
		// layout.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlay_video).getVisibility());

		activity.findViewById(R.id.tv_experience).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Sends a real down and up touch at (1,1) instead of calling performClick. View posts the
	 * click from ACTION_UP to the main looper, so idle() is needed to run it.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSecondTapOnTheIntroOpensTheShopOnlyOnce() throws Exception {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		await(() -> !"".equals(LAppLication.token));
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		View experience = activity.findViewById(R.id.tv_experience);
		tap(experience);
		tap(experience);
		// Idling again lets any delayed start from either tap run before the recorded starts are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
