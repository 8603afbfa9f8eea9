package com.evravo.android.activities;

import android.view.View;

import com.evravo.android.ShopTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/** Helpers for the session and account screens' tests. */
public abstract class AccountTest extends ShopTest {

	protected static void awaitToast(final String text) throws Exception {
		await(() -> text.equals(toast()));
	}

	/** A view of the dialog shown last. */
	protected static View inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Clicks the button that asks for a code and reads the code the shop texts (prints) to the phone. */
	protected static String textedCode(View button, String phone) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			button.performClick();
			Pattern sms = Pattern.compile("\\[sms\\] " + phone + " code (\\d+)");
			Matcher[] m = new Matcher[1];
			await(() -> (m[0] = sms.matcher(buf.toString("UTF-8"))).find());
			return m[0].group(1);
		} finally {
			System.setOut(out);
		}
	}
}
