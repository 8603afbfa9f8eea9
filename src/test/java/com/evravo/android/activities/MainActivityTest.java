/*
 * Exercises MainActivity's five tabs, its JUMP broadcast, the press-back-twice exit and the update
 * dialog raised by data loaded at start. shownTab reports which fragment in TABS is visible and
 * fails if more than one is; tab finds a button inside the tab group; broadcast scans the
 * broadcasts the application has sent; jump sends a JUMP broadcast. After every click or broadcast
 * the main looper is idled, because Robolectric delivers fragment transactions and broadcasts
 * through it and the assertions would otherwise see the old state.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.utils.app.LAppLication;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ShopTest {
	/**
	 * The array order defines the index shownTab returns: 0 home, 1 search, 2 world, 3 car, 4 me.
	 */
	private static final int[] TABS = {R.id.f_home, R.id.f_search, R.id.f_world, R.id.f_car, R.id.f_me};

	private static int shownTab(MainActivity main) {
		FragmentManager fm = main.getSupportFragmentManager();
		int shown = -1;
		for (int i = 0; i < TABS.length; i++) {
			// Every id here must have a fragment. The inner assert fails as soon as a second
			// visible fragment is found.
			if (!fm.findFragmentById(TABS[i]).isHidden()) {
				assertEquals("one tab at a time", -1, shown);
				shown = i;
			}
		}
		// Returns -1 when every fragment is hidden.
		return shown;
	}

	private static View tab(MainActivity main, int id) {
		// Looking the id up under rg_tab limits the search to the tab group.
		return main.findViewById(R.id.rg_tab).findViewById(id);
	}

	private static boolean broadcast(String action) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent i : sent) {
			// Only broadcasts whose "type" extra is 1 count; one without the extra reads as the
			// default 0 and is skipped.
			if (action.equals(i.getAction()) && i.getIntExtra("type", 0) == 1) {
				return true;
			}
		}
		return false;
	}

	private static void jump(MainActivity main, int type, int position) {
		main.sendBroadcast(new Intent(MainActivity.JUMP).putExtra("type", type).putExtra("position", position));
		// sendBroadcast only queues delivery; idling the main looper runs MainActivity's receiver
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingTheTabsShowsTheirScreensAndRefreshesCartAndMe() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(0, shownTab(main));
		tab(main, R.id.rb_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shownTab(main));
		tab(main, R.id.rb_world).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shownTab(main));

		// Clearing the recorded broadcasts means the checks below see only what the car and me
		// clicks send.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		tab(main, R.id.rb_car).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, shownTab(main));
		// Opening the cart sends UPDATA_CAR but not UPDATA_ME; the me tab sends UPDATA_ME.
		assertTrue(broadcast(MainActivity.UPDATA_CAR));
		assertFalse(broadcast(MainActivity.UPDATA_ME));

		tab(main, R.id.rb_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, shownTab(main));
		assertTrue(broadcast(MainActivity.UPDATA_ME));
	}

	@Test
	public void aGuestReachesTheHomeTabWithAnEmptyCartNoBadgeAndNoLogin() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// tv_determine turning GONE marks the end of the guest's cart load, so the badge and start
		// checks after it are not racing that load.
		await(() -> main.findViewById(R.id.tv_determine).getVisibility() == View.GONE);
		assertEquals(0, shownTab(main));
		assertEquals(View.GONE, main.findViewById(R.id.tv_prompt).getVisibility());
		// No recorded start means a guest is not sent to the login screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void jumpBroadcastsSwitchTheTabTheHomePageAndTheCartBadge() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, R.id.rb_me).performClick();
		// Type 0 selects a tab by position, even from the me tab, and the matching radio button
		// becomes checked.
		jump(main, 0, 0);
		assertEquals(0, shownTab(main));
		assertTrue(((RadioButton) tab(main, R.id.rb_home)).isChecked());

		jump(main, 0, 3);
		assertEquals(3, shownTab(main));
		assertTrue(((RadioButton) tab(main, R.id.rb_car)).isChecked());
		jump(main, 0, 0);

		ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.f_home).getView()
				.findViewById(R.id.viewpager);
		// Type 1 moves the home page's ViewPager to the given position, here item 3.
		jump(main, 1, 3);
		assertEquals(3, pager.getCurrentItem());

		TextView badge = (TextView) main.findViewById(R.id.tv_prompt);
		assertEquals(View.GONE, badge.getVisibility());
		// A type-99 jump shows the badge with LAppLication.cartNum as its text: 3 gives a visible
		// "3".
		LAppLication.cartNum = 3;
		jump(main, 99, 0);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExitsTheApp() throws Exception {
		takeToken();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first back press only shows the exit prompt.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// After two seconds the window has lapsed, so the next press only repeats the prompt;
		// resetting ShadowToast ensures the check reads a toast shown by that press.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// A press inside two seconds of the last one finishes the activity and leaves a "counts"
		// value of 1 in the Start_times preferences.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertEquals(1, main.getSharedPreferences("Start_times", Context.MODE_PRIVATE).getInt("counts", 0));
		// Advancing the clock two more seconds runs any main-looper work due in that time before
		// the test ends.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
	}

	@Test
	public void aNewerVersionTheDataOffersIsShownAndItsUnsignedDownloadIsNotInstalled() throws Exception {
		// Mounted external storage lets the download path run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the file offered is the data file itself: bytes that are no signed APK
		seed("\"update\": {\"version\": \"2.0.0\", \"intro\": \"修复若干问题\", \"need\": 0, \"flag\": 1, \"apk\": \"shop.json\"}");
		Robolectric.buildActivity(StartActivity.class).setup();
		// StartActivity fetches the update record into LAppLication.updateApp; MainActivity then
		// takes it, leaving the field null, and shows the dialog with its intro text.
		await(() -> LAppLication.updateApp != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(LAppLication.updateApp);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.dialog_remind_content_tv)).getText().toString());

		// Confirming starts the download and closes the dialog, so the test waits for the dialog
		// to go.
		dialog.findViewById(R.id.dialog_remind_commit_btn).performClick();
		await(() -> !dialog.isShowing());
		// Drains every started intent. None may be ACTION_VIEW, the action an install prompt would
		// use, because the downloaded bytes are not an APK.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
			assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
		}
	}
}
