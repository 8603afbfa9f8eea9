/*
 * Checks three entries on the settings screen. The first is clearing the cache, where a file is
 * written into the cache directory before the screen computes its size. The second walks About Us
 * to the two web pages, and the third waits for the share screen's QR image. The helper next
 * clicks a view, asserts which activity the click started and builds that activity from the very
 * intent, so each step feeds the next.
 */
package com.evravo.android.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravo.android.R;
import com.evravo.android.activities.AccountTest;
import com.evravo.android.activities.AgreementWebActivity;
import com.evravo.android.utils.CommonData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AccountTest {

	/**
	 * The returned activity has been through setup, so its views and any load started in onCreate
	 * exist when the caller inspects it.
	 */
	static <T extends Activity> T next(Activity from, int clicked, Class<T> type) {
		from.findViewById(clicked).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsZero() throws Exception {
		// Built without setup only to reach the cache directory. The screen that is measured is
		// built afresh below, after the file exists.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).get();
		File cached = new File(settings.getCacheDir(), "image.cache");
		FileOutputStream out = new FileOutputStream(cached);
		// 8192 bytes are written, enough that the size label cannot read "0K" before clearing.
		out.write(new byte[8192]);
		out.close();
		// A fresh activity runs setup now, so the size it shows includes the file just written.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.tv_set_cache_size);
		assertNotEquals("0K", size.getText().toString());
		settings.findViewById(R.id.lay_set_delete).performClick();
		// The second dialog option confirms the clear. After it the file must be gone and the
		// label must read exactly "0K".
		inDialog(R.id.tv_dialog_option2).performClick();
		assertFalse(cached.exists());
		assertEquals("0K", size.getText().toString());
	}

	@Test
	public void aboutUsOpensTheAgreementAndTheTerms() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		AboutUsActivity about = next(settings, R.id.lay_set_about, AboutUsActivity.class);
		// Both pages are opened from the same About Us activity, so the second click is checked
		// against a fresh next-started intent.
		AgreementWebActivity agreement = next(about, R.id.lay_us_agreement, AgreementWebActivity.class);
		assertEquals(CommonData.SERVICE_AGREEMENT, shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
		AgreementWebActivity terms = next(about, R.id.lay_us_clause, AgreementWebActivity.class);
		assertEquals(CommonData.SERVICE_TERMS, shadowOf((WebView) terms.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
	}

	@Test
	public void theShareEntryShowsTheShopsQrCode() throws Exception {
		logIn();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ShowQRCodeActivity share = next(settings, R.id.lay_set_share, ShowQRCodeActivity.class);
		ImageView code = (ImageView) share.findViewById(R.id.iv_qrcode);
		// The drawable shown before the code loads is kept, so the wait below can tell when it has
		// been replaced.
		Drawable placeholder = code.getDrawable();
		await(() -> code.getDrawable() != placeholder && code.getDrawable() instanceof BitmapDrawable);
		// The loaded bitmap must be square, as a QR code is.
		assertEquals(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth(), ((BitmapDrawable) code.getDrawable()).getBitmap().getHeight());
	}
}
