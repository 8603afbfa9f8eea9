/*
 * Follows a goods page's sale rule into the web page that lists that sale. It checks the address
 * the page loads, the goods links in its HTML, and what the page's JavaScript bridge does for each
 * kind of call.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.utils.CommonData;
import com.evravo.android.utils.app.LAppLication;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SpecActivityTest extends ShopTest {

	@Test
	public void aRulePromotionsPageListsItsGoodsAndTheirLinksOpenThem() throws Exception {
		takeToken();
		GoodsDetailsActivity details = GoodsDetailsActivityTest.open("7", "深海鱼油胶囊");
		assertEquals("满299减50", text(details, R.id.tv_goods_single));
		details.findViewById(R.id.tv_goods_single).performClick();
		Intent rules = shadowOf(details).getNextStartedActivity();

		SpecActivity spec = Robolectric.buildActivity(SpecActivity.class, rules).setup().get();
		WebView page = (WebView) spec.findViewById(R.id.wv_news);
		// The page URL is the activity endpoint plus the spid passed from the goods page and the
		// current token.
		assertEquals(CommonData.GET_ACTIVITY + "&spid=" + rules.getStringExtra("spid") + "&token=" + LAppLication.token,
				shadowOf(page).getLastLoadedUrl());
		// The test downloads the same URL itself; the \A delimiter makes Scanner return the whole
		// stream as one token.
		String html = new Scanner(new URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains("满299减50"));
		// Goods links in the HTML call evravo_call with 'goods' and a numeric id, and group 1
		// captures that id.
		Matcher link = Pattern.compile("evravo_call\\('goods','(\\d+)'\\)").matcher(html);
		assertTrue(link.find());
		assertEquals("7", link.group(1));

		Object bridge = shadowOf(page).getJavascriptInterface("evravo");
		Method call = bridge.getClass().getMethod("evravo_call", String.class, String.class);
		// setAccessible lets reflection invoke the method even when the bridge object's class is
		// not public.
		call.setAccessible(true);
		call.invoke(bridge, "url", "/page");
		// A 'url' call starts no activity, while a 'goods' call opens the goods page for that id
		// and leaves this page open.
		assertNull(shadowOf(spec).getNextStartedActivity());
		call.invoke(bridge, "goods", link.group(1));
		Intent goods = shadowOf(spec).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("7", goods.getStringExtra("gid"));
		assertTrue(!spec.isFinishing());
	}
}
