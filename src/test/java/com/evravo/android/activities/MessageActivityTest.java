/*
 * Checks the message centre and its two message lists against the same data the app fetches. The
 * tests post to the same CommonData endpoints to learn the expected row counts and ids, wait until
 * the list adapter holds that many rows, then tap a view in a row and read the intent it starts.
 * loadedList does the waiting and idles the looper; tap lays the ListView out first so its row
 * views exist. The activity-message test goes on into ActActivity's WebView page and calls its
 * JavaScript bridge with a goods id read from that page.
 */
package com.evravo.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.evravo.android.R;
import com.evravo.android.ShopTest;
import com.evravo.android.activities.order.LogisticsTrackingActivity;
import com.evravo.android.utils.CommonData;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessageActivityTest extends ShopTest {

	private static ListView loadedList(Activity a, int rows) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.lv_ar_list);
		// The adapter fills only after the network answer, so the count is polled; idling
		// afterwards runs UI work that the update queued.
		await(() -> list.getAdapter().getCount() == rows);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private static Intent tap(Activity a, int row, int viewId) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.lv_ar_list);
		// A ListView creates row views only during layout. Measuring and laying it out at 1080 by
		// 20000 pixels attaches the first rows, so getChildAt(row) is the row at that position.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 20000);
		list.getChildAt(row).findViewById(viewId).performClick();
		// The intent started by the click, or null if the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theMessageCentreOpensActivityAndShippingMessages() throws Exception {
		takeToken();
		MessageActivity guest = Robolectric.buildActivity(MessageActivity.class).setup().get();
		loadedList(guest, post(CommonData.MESSAGE_LIST).getJSONArray("list").length());
		// For a guest, row 0 leads to the login screen and row 1 opens the activity messages.
		assertEquals(LoginActivity.class.getName(), tap(guest, 0, R.id.message_list).getComponent().getClassName());
		assertEquals(MessageDeliveActivity.class.getName(), tap(guest, 1, R.id.message_list).getComponent().getClassName());

		// Once signed in, the centre shows 3 rows and row 0 opens the shipping messages.
		logIn();
		MessageActivity member = Robolectric.buildActivity(MessageActivity.class).setup().get();
		loadedList(member, 3);
		assertEquals(MessageDeliveAssitActivity.class.getName(), tap(member, 0, R.id.message_list).getComponent().getClassName());
	}

	@Test
	public void anActivityMessageOpensThePageWhoseGoodsOpenTheirDetail() throws Exception {
		takeToken();
		MessageDeliveActivity messages = Robolectric.buildActivity(MessageDeliveActivity.class).setup().get();
		// The first entry's special_id is expected to reach ActActivity unchanged as the "spid"
		// extra.
		JSONObject first = post(CommonData.GET_ACTIVITY_ITEM).getJSONObject("list").getJSONArray("actlist").getJSONObject(0);
		loadedList(messages, post(CommonData.GET_ACTIVITY_ITEM).getJSONObject("list").getJSONArray("actlist").length());
		Intent act = tap(messages, 0, R.id.lv_act_check);
		assertEquals(first.getString("special_id"), act.getStringExtra("spid"));

		ActActivity page = Robolectric.buildActivity(ActActivity.class, act).setup().get();
		// The page URL the WebView loaded is fetched again here so its markup can be searched.
		String url = shadowOf((WebView) page.findViewById(R.id.wv_news)).getLastLoadedUrl();
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes Scanner return the whole stream as one token; the pattern
		// captures the id in the first evravo.evravo_call('goods','…') call.
		Matcher call = Pattern.compile("evravo\\.evravo_call\\('goods','(\\w+)'\\)").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertTrue(call.find());
		// Calling the object registered as "evravo" directly does what the page's script does when
		// a goods link is tapped.
		ActActivity.SpecJavaScriptInterface bridge = (ActActivity.SpecJavaScriptInterface)
				shadowOf((WebView) page.findViewById(R.id.wv_news)).getJavascriptInterface("evravo");
		bridge.evravo_call("goods", call.group(1));
		Intent goods = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		// The id from the page passes unchanged as the "gid" extra.
		assertEquals(call.group(1), goods.getStringExtra("gid"));
	}

	@Test
	public void aShippingMessageOpensTheOrdersTracking() throws Exception {
		logIn();
		MessageDeliveAssitActivity messages = Robolectric.buildActivity(MessageDeliveAssitActivity.class).setup().get();
		JSONObject first = post(CommonData.GET_DELIVE_LIST).getJSONObject("list").getJSONArray("msglist").getJSONObject(0);
		loadedList(messages, post(CommonData.GET_DELIVE_LIST).getJSONObject("list").getJSONArray("msglist").length());
		Intent tracking = tap(messages, 0, R.id.lv_act_lay);
		assertEquals(LogisticsTrackingActivity.class.getName(), tracking.getComponent().getClassName());
		// The first message's order_id is passed through to the tracking screen.
		assertEquals(first.getString("order_id"), tracking.getStringExtra("order_id"));
	}
}
