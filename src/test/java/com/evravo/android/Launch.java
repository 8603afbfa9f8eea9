package com.evravo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evravo.android.utils.app.LAppLication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program in its host, as a device would: the shop server stand-in runs on this machine
 * (ShopTest points evravo.server at it), the launcher intent starts StartActivity with the manifest's
 * application, and each screen's visible texts are printed. Not a test: it asserts nothing, and the
 * default test run doesn't pick it up by name. README: "Start the app".
 */
public class Launch extends ShopTest {

	@Test
	public void launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity start = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		while ("".equals(LAppLication.token)) {
			settle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		print("Splash", start);

		start.findViewById(R.id.tv_experience).performClick();
		Intent asked = shadowOf(start).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(
				Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked)
				.setup().get();
		settle();
		print(main.getClass().getSimpleName(), main);

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			View tab = tabs.getChildAt(i);
			tab.performClick();
			settle();
			print("Tab " + (i + 1) + ": " + ((TextView) tab).getText(), main);
		}
	}

	/** Lets the app's HTTP replies land and what they post run. */
	private void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		letRepliesLand();
	}

	private static void print(String screen, Activity activity) {
		StringBuilder out = new StringBuilder("\n=== " + screen + " ===\n");
		texts(activity.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			out.append(((TextView) view).getText().toString().trim().replace('\n', ' ')).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
